package com.netease.awakening.host;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import server.StandInServer;

/**
 * Starts the stand-in server before any test, so that ServerConfig, read once in each Robolectric
 * sandbox, points at it whichever test loads it first (named in the pom's surefire listener).
 */
public class StandInServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StandInServer.ensureStarted();
    }
}
