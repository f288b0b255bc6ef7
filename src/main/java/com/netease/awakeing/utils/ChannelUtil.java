/*
 * Finds the install channel from a marker entry name inside the app's own APK and caches it in a
 * static field. getChannel falls back to a fixed value when no marker is found.
 */
package com.netease.awakeing.utils;

import android.content.Context;
import android.text.TextUtils;

import com.netease.vopen.utils.log.Logger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
    

    private static String channel="";





    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }


            // An empty result leaves the cache empty, so the next call scans the APK again and the
            // fallback is never cached.
            channel = readChannelFromApk(context);

            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }




        return "163";
    }

    private static String readChannelFromApk(Context context) {
        String channel = "";
        String sourceDir = context.getApplicationInfo().sourceDir;
        Logger.info("ChannelUtil","souceDir---"+sourceDir);
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(sourceDir);

            // Takes the first entry whose name starts with META-INF and contains channel_; an
            // IOException leaves the result empty.
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF")
                        && entryName.contains("channel_")) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // entry name looks like META-INF/channel_<name>; keep everything after the first '_'
        String[]strs=channel.split("_");
        if(strs!=null&&strs.length>=2){
            channel=channel.substring(strs[0].length()+1);
        }else{
            channel="";
        }

        Logger.info("ChannelUtil","channel---"+channel);

        return channel;
    }





}
