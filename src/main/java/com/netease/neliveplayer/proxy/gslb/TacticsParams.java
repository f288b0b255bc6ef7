/*
 * Holds the buffer tactics of a GSLB reply. ReplyHandler.parseTactics sets every public int field
 * by reflection from the JSON key with the same name. Renaming a field therefore changes the key
 * it is read from, and a key missing from the reply leaves the field at 0.
 */
package com.netease.neliveplayer.proxy.gslb;

import org.json.JSONObject;

/**
 * Buffer tactics from the GSLB reply; the int fields are read under their own names.
 */
public class TacticsParams {
    public int launchDelay;
    public int bufferTime;
    public int bufMin;
    public int bufStep;
    public int bufMax;
    public int bufMid;
    public int bufHigh;
    public int frameMin;
    public int frameLow;
    public int frameHigh;
    public int optional;
    public int timeMax;
    public int timeMid;
    public int timeLow;
    public int extra1;
    public int extra2;
    public int extra3;
    public int extra4;
    public int extra5;
    public int extra6;
    public int extra7;
    public int extra8;
    public int extra9;
    public int extra10;
    public int extra11;
    public int extra12;
    public int extra13;
    /**
     * sendLog and logConfig are not ints, so parseTactics sets them by name after its reflection
     * loop.
     */
    public boolean sendLog;
    public JSONObject logConfig;
}
