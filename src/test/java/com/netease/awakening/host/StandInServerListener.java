package com.netease.awakening.host;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import server.StandInServer;

/**
 * Starts the stand-in server before any test runs (surefire's listener), so that every test's App
 * (created by the host before the test class is set up) talks to it: ServerConfig reads its
 * address once, when the app's classes load.
 */
public class StandInServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StandInServer.ensureStarted();
    }
}
