package com.netease.awakening.host;

/**
 * Marks test classes whose application is the app's own App. The build runs them in a JVM of
 * their own, with the stand-in server started before App first loads (see pom.xml).
 */
public interface AppHost {
}
