package com.netease.galaxy;

/**
 * App lifecycle events for Galaxy. The exit event is sent at once, as the app may go away.
 */
public class GalaxyAgent {
    public static void onLaunch() {
        Galaxy.addEvent("launch", false);
    }

    public static void onExit() {
        Galaxy.addEvent("exit", true);
    }
}
