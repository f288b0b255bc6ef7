/*
 * Unpacks zip data from an asset, a stream or a file path into a target folder, reads JSON files
 * with Gson, and copies a stream to a file while hashing it with MD5. Every unzip path maps entry
 * names through entryFile, which rejects names that resolve outside the folder. An existing file
 * is either deleted or, where backupFlag is set, renamed to .bak first. bytesToHex uses the shared
 * hexDigits table to turn the digest into text.
 */
package com.netease.awakeing.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具类
 */

public class FileUtil {
    /**
     * Index 0 to 15 maps to the lowercase hex digit for one nibble.
     */
    private static char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static void unzipAsset(Context context, String assetName, String targetFolder) throws Exception {
        File targetFolderFile = new File(targetFolder);
        if (!targetFolderFile.exists()) {
            targetFolderFile.mkdirs();
        }
        // unzipStream closes this asset stream when it closes the ZipInputStream that wraps it.
        InputStream is = context.getAssets().open(assetName);
        unzipStream(is, targetFolder);
    }

    private static File entryFile(String targetFolder, String entryName) throws IOException {
        File newFile = new File(targetFolder + File.separator + entryName);
        // Canonical paths resolve .. segments and symbolic links, so the check below compares real
        // locations.
        String basePath = new File(targetFolder + File.separator).getCanonicalPath();
        String filePath = newFile.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // Example: folder /d/x with entry ../y resolves to /d/y and throws. The trailing separator
        // in prefix keeps /d/xy from passing as inside /d/x, and a name that resolves to the
        // folder itself is allowed.
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Zip entry outside target folder: " + entryName);
        }
        return newFile;
    }

    public static void unzipStream(InputStream in, String targetFolder) throws Exception {
        File targetFolderFile = new File(targetFolder);
        if (!targetFolderFile.exists()) {
            targetFolderFile.mkdirs();
        }
        // From here the caller's stream is owned by this method: closing zis in the finally block
        // also closes it.
        ZipInputStream zis = new ZipInputStream(in);
        try {
            ZipEntry ze = zis.getNextEntry();
            byte[] buffer = new byte[4096];
            while (ze != null) {
                if (!ze.isDirectory()) {
                    String fileName = ze.getName();
                    File newFile = entryFile(targetFolder, fileName);
                    // An existing file is removed and replaced by a new empty one before the copy.
                    if (newFile.exists()) {
                        newFile.delete();
                    }
                    // Parents are created here because an entry may arrive before its directory
                    // entry, or without one.
                    newFile.getParentFile().mkdirs();
                    newFile.createNewFile();

                    FileOutputStream fos = new FileOutputStream(newFile);
                    try {
                        int bytesRead;
                        // Reads return -1 at the end of the current entry, so each loop copies
                        // exactly one entry.
                        while ((bytesRead = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, bytesRead);
                        }
                    } finally {
                        fos.close();
                    }
                } else {
                    File newFile = entryFile(targetFolder, ze.getName());
                    // mkdir creates only the last level; missing parents are made by the mkdirs
                    // call for any file inside it.
                    newFile.mkdir();
                }
                ze = zis.getNextEntry();
            }
        } finally {
            zis.close();
        }
    }

    /**
     * 解压ZIP文件
     *
     * @param zipPath      ZIP文件路径
     * @param targetFolder 需要解压到的目标目录
     * @param backupFlag   已存在文件的处理方式：true-重命名为.bak文件；false-直接删除
     */
    public static void unzipFile(String zipPath, String targetFolder, boolean backupFlag) throws Exception {

        File targetFolderFile = new File(targetFolder);
        if (!targetFolderFile.exists()) {
            targetFolderFile.mkdirs();
        }
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry ze = zis.getNextEntry();
            byte[] buffer = new byte[4096];
            while (ze != null) {
                if (!ze.isDirectory()) {
                    String fileName = ze.getName();
                    // An IOException from the folder check stops extraction, and entries already
                    // written stay on disk.
                    File newFile = entryFile(targetFolder, fileName);
                    if (newFile.exists()) {
                        if (backupFlag) {
                            // 如果存在，备份.bak文件
                            File bakFile = new File(newFile.getAbsolutePath() + ".bak");
                            // Any older .bak is deleted first so the rename has a free target.
                            if (bakFile.exists()) {
                                bakFile.delete();
                            }
                            newFile.renameTo(bakFile);
                        } else {
                            // 删掉源文件
                            newFile.delete();
                        }
                    }
                    newFile.getParentFile().mkdirs();
                    newFile.createNewFile();

                    FileOutputStream fos = new FileOutputStream(newFile);
                    try {
                        int bytesRead;
                        while ((bytesRead = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, bytesRead);
                        }
                    } finally {
                        fos.close();
                    }
                } else {
                    File newFile = entryFile(targetFolder, ze.getName());
                    if (!newFile.exists()) {
                        // mkdirs creates the full directory path at once.
                        newFile.mkdirs();
                    }
                }
                ze = zis.getNextEntry();
            }
        } finally {
            zis.close();
        }
    }

    public static Map<String, LinkedTreeMap> readJsonMap(String path) throws Exception {
        FileInputStream fis = new FileInputStream(path);
        try {
            // Text is decoded as UTF-8 regardless of the platform default.
            InputStreamReader reader = new InputStreamReader(fis, "UTF-8");
            JsonReader jsonReader = new JsonReader(reader);
            Gson gson = new Gson();
            // Gson parses into a raw HashMap, so each value is whatever Gson builds for it:
            // LinkedTreeMap for objects, Double for numbers and ArrayList for arrays. The declared
            // value type holds only when every top-level value is an object.
            return gson.fromJson(jsonReader, HashMap.class);
        } finally {
            fis.close();
        }
    }

    public static Object readJson(String path, Type type) throws Exception {
        FileInputStream fis = new FileInputStream(path);
        try {
            InputStreamReader reader = new InputStreamReader(fis, "UTF-8");
            JsonReader jsonReader = new JsonReader(reader);
            Gson gson = new Gson();
            return gson.fromJson(jsonReader, type);
        } finally {
            fis.close();
        }
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the bytes written. The input stream is left
     * open for the caller to close, and the parent folder must already exist or createNewFile
     * throws.
     */
    public static String writeStreamWithMd5(InputStream in, String targetPath, boolean backupFlag) throws Exception {
        File targetFile = new File(targetPath);
        if (targetFile.exists()) {
            if (backupFlag) {
                // 如果存在，备份.bak文件
                File bakFile = new File(targetPath + ".bak");
                if (bakFile.exists()) {
                    bakFile.delete();
                }
                targetFile.renameTo(bakFile);
            } else {
                // 删掉源文件
                targetFile.delete();
            }
        }
        targetFile.createNewFile();
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        FileOutputStream fos = new FileOutputStream(targetFile);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) > 0) {
                fos.write(buffer, 0, bytesRead);
                // The digest receives the same bytes as the file, so the hash matches the written
                // content.
                md5.update(buffer, 0, bytesRead);
            }
        } finally {
            fos.close();
        }

        return bytesToHex(md5.digest());

    }

    /**
     * 利用byte数组来创建对应的十六进制字符串
     *
     * @param byteArray 需要转换的byte数组
     */
    protected static String bytesToHex(byte[] byteArray) {
        // Two characters per byte, so a 16-byte MD5 digest becomes 32 characters.
        StringBuilder sb = new StringBuilder(byteArray.length * 2);
        for (int i = 0; i < byteArray.length; i++) {
            // Masking before the shift avoids sign extension of negative bytes. Example: byte 0xAF
            // (-81) gives index 10, then 15, which appends a and then f.
            sb.append(hexDigits[(byteArray[i] & 0xf0) >>> 4]);
            sb.append(hexDigits[byteArray[i] & 0x0f]);
        }
        return sb.toString();
    }
}
