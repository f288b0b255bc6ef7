/*
 * Opens a file for appending, creating it when absent, with a PrintStream that flushes after each
 * println.
 */
package com.netease.neliveplayer.proxy.d.a;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Appends lines to a play log file.
 */
public class LogFileWriter {
    public PrintStream stream;

    public LogFileWriter(File file) throws FileNotFoundException {
        stream = new PrintStream(new FileOutputStream(file, true), true);
    }
}
