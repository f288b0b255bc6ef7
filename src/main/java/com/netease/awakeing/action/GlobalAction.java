package com.netease.awakeing.action;

import com.netease.awakeing.route.RouteLauncher;

/**
 * The action a player screen takes for a signed-out user: open the sign-in screen.
 */
public class GlobalAction {
    public static void perform() {
        RouteLauncher.openLogin();
    }
}
