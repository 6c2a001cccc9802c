/*
 * Stores encrypted strings in DictionaryUtil under keys built by prefixing com.evvinia.life and
 * passing the result through CipherHelper.encodeKey, so reads and writes only meet when both use
 * this derivation. The short forms use the key's own bytes as the password. A value written with
 * writeSecure therefore reads back only with readSecure, or with readDecrypted given those same
 * bytes.
 */
package com.evvinia.EvviniaClient.util;

import android.content.Context;

import com.evvinia.EvviniaClient.crypto.CipherHelper;

/**
 * 安全存储管理器 
 *
 */
public final class SecureStorage {

    public static String buildStorageKey(String original) {
        return CipherHelper.getInstance().encodeKey("com.evvinia.life" + original);
    }

    /**
     * 读取加密保存的串 
     */
    public static String readSecure(Context ctx, String key) {
    	return readDecrypted(ctx, key, key.getBytes());
    }

    /**
     * 读取解密后的明文信息 
     */
    public static String readDecrypted(Context ctx, String key, byte[] passwd) {
        String savedStr = DictionaryUtil.getString(ctx, buildStorageKey(key));
        return (savedStr != null) ? CipherHelper.getInstance().decrypt(savedStr, passwd) : null;
    }

    /**
     * 将加密后的信息写入存储 
     */
    public static void writeSecure(Context ctx, String key, String value) {
    	writeEncrypted(ctx, key, value, key.getBytes());
    }

    /**
     * 将加密后的信息写入存储 
     */
    public static void writeEncrypted(Context ctx, String key, String value, byte[] passwd) {
        // A null value is handed to putString as null without being encrypted.
        String valueEncrypted = (value != null) ? CipherHelper.getInstance().encrypt(value, passwd) : null;
        DictionaryUtil.putString(ctx, buildStorageKey(key), valueEncrypted);
    }
    
    /**
     * Returns the string stored under the derived key without decrypting it.
     */
    public static String readRaw(Context ctx, String key) {
    	return DictionaryUtil.getString(ctx, buildStorageKey(key));
    }
}
