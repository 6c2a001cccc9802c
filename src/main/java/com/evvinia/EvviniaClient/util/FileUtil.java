/*
 * Reads an entire asset file into a UTF-8 string, or returns null when the file cannot be opened
 * or read.
 */
package com.evvinia.EvviniaClient.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtil {

    /**
     * 读取 assets 中的文本文件（UTF-8），读取失败时返回 null
     */
    public static String readAsset(Context context, String path) {
        try {
            InputStream is = context.getAssets().open(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // All bytes are collected before decoding. A multibyte character split across two
            // 4096-byte chunks is therefore still decoded correctly.
            for (int n; (n = is.read(buf)) != -1;) {
                bos.write(buf, 0, n);
            }
            is.close();
            return bos.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset and a read error give the same result: null.
            e.printStackTrace();
            return null;
        }
    }
}
