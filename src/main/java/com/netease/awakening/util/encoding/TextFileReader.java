/*
 * Reads a text file into a list of lines, choosing the charset from the file's leading bytes.
 * detectCharset opens the file to look at up to three bytes, then readLines opens it again to
 * decode it. The returned list has an empty string at each end, and null is returned if opening or
 * reading fails.
 */
package com.netease.awakening.util.encoding;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 文本文件读取，行读取方式
 */
public class TextFileReader {

    public static List<String> readLines(String fname) {
        // Falls back to UTF-8 for an empty or unreadable file.
        String encoding = detectCharset(fname);
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            List<String> lines = new ArrayList<String>();
            //首尾各补一个空行
            lines.add("");
            String line = null;
            fis = new FileInputStream(fname);
            reader = new BufferedReader(new InputStreamReader(fis, encoding));
            while ((line = reader.readLine()) != null) {
                // Only the file's first line can carry a leading U+FEFF byte-order mark, which is
                // dropped. The size check finds that line because the leading padding entry is
                // already in the list.
                if (lines.size() == 1 && line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                lines.add(line);
            }
            // An empty file yields just the two padding entries.
            lines.add("");
            return lines;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static String detectCharset(String fname) {
        String encoding = "UTF-8"; // default encoding
        byte[] head = new byte[3];
        BufferedInputStream bufferIs = null;
        try {
            bufferIs = new BufferedInputStream(new FileInputStream(fname));
            if(bufferIs.read(head, 0, 3) == -1){
                //空文件
                bufferIs.close();
                return encoding;
            }
            // Matches the leading bytes against the byte-order marks of UTF-16LE, UTF-16BE and
            // UTF-8; with no match the UTF-8 default stays.
            if(head[0] == -1 && head[1] == -2) {
                encoding = "UTF-16LE";
            } else if(head[0] == -2 && head[1] == -1 ) {
                encoding = "UTF-16BE";
            } else if(head[0] == -17 && head[1] == -69 && head[2] == -65) {
                encoding = "UTF-8";
            }
            bufferIs.close();
        }catch(Exception e) {
            e.printStackTrace();
        }
        return encoding;
    }

}
