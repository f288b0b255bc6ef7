/*
 * Holds play facts and log settings. setConfig with an enabling tactics JSON picks the file
 * directory and a timestamped file name, and writeLog appends one JSON line. A config that doesn't
 * enable logging clears the flag but keeps the earlier path and name.
 */
package com.netease.neliveplayer.proxy.d;

import com.netease.neliveplayer.proxy.d.a.LogFileWriter;
import com.netease.neliveplayer.util.b.Logger;
import com.netease.neliveplayer.util.storage.StoragePaths;
import com.netease.neliveplayer.util.storage.StorageType;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * The play log: facts about the current play (logInfo) written as one JSON line to a log file
 * when the server's tactics enable it ({"enable":true}).
 */
public class PlayLogger {
    private static final String TAG = "PlayLogger";

    public final int logLevel;
    public JSONObject logInfo = new JSONObject();
    public String currentLogFileName;
    public boolean logEnabled;
    public String logFilePath;
    public LogFileWriter logWriter;

    public PlayLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setConfig(JSONObject config) {
        logEnabled = config != null && config.optBoolean("enable");
        if (logEnabled) {
            logFilePath = StoragePaths.getPath(StorageType.TYPE_FILE);
            currentLogFileName = "nelp_" + System.currentTimeMillis() + ".log";
        }
    }

    public void writeLog(JSONObject info, String fileName, String path) {
        try {
            // The writer is created once, so later calls keep writing to that first file whatever
            // fileName and path they pass.
            if (logWriter == null) {
                logWriter = new LogFileWriter(new File(path, fileName));
            }
            logWriter.stream.println(info.toString());
        } catch (IOException e) {
            // A failed open leaves the writer null, so the next call tries again.
            Logger.e(TAG, "play log not written: " + e.getMessage());
        }
    }
}
