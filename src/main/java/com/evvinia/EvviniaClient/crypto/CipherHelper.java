/*
 * Provides AES encryption with keys derived from a passphrase, where every ciphertext carries its
 * own random IV, and also makes random hex keys and MD5 hex digests. The String encrypt and
 * decrypt take a passphrase and exchange Base64 text, while the byte[] encrypt and verify use the
 * built-in local passphrase.
 */
package com.evvinia.EvviniaClient.crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具：AES 加密保存的数据，生成密码控件使用的密钥。
 */
public final class CipherHelper {

	private static CipherHelper instance;
	/** 本机保存数据（手势密码）使用的密钥口令 */
	private static final byte[] LOCAL_PASSWD = "com.evvinia.life.local".getBytes();

	private final SecureRandom random = new SecureRandom();
	/** 当前的加密密钥，随密码一起发给服务端 */
	public String cipherKey;

	public static CipherHelper getInstance() {
		if (instance == null) {
			instance = new CipherHelper();
		}
		return instance;
	}

	/** 生成新的随机密钥 */
	public void generateKey() {
		byte[] key = new byte[16];
		random.nextBytes(key);
		// 16 random bytes become 32 lowercase hex characters.
		cipherKey = toHex(key);
	}

	/** 存储键名的摘要 */
	public String encodeKey(String key) {
		// key.getBytes uses the platform default charset; MD5 gives 16 bytes, so the result is 32
		// hex characters.
		return toHex(digest("MD5", key.getBytes()));
	}

	/** 以口令加密文本，返回 Base64 */
	public String encrypt(String value, byte[] passwd) {
		try {
			return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, value.getBytes("UTF-8"), passwd), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 以口令解密，口令不对时返回 null */
	public String decrypt(String text, byte[] passwd) {
		try {
			return new String(crypt(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP), passwd), "UTF-8");
		} catch (Exception e) {
			// Bad Base64, input shorter than 16 bytes and a failed padding check all end here and
			// return null.
			return null;
		}
	}

	/** 以本机密钥加密 */
	public byte[] encrypt(byte[] data) {
		try {
			return crypt(Cipher.ENCRYPT_MODE, data, LOCAL_PASSWD);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 保存的 Base64 密文是否为 input 以本机密钥加密所得 */
	public boolean verify(String saved, byte[] input) {
		if (saved == null) {
			return false;
		}
		try {
			// The IV is random, so encrypting the same input twice gives different bytes; the
			// check must therefore decrypt the saved text and compare the plaintext.
			byte[] plain = crypt(Cipher.DECRYPT_MODE, Base64.decode(saved, Base64.NO_WRAP), LOCAL_PASSWD);
			return Arrays.equals(plain, input);
		} catch (Exception e) {
			return false;
		}
	}

	/** AES/CBC，密钥取口令的 SHA-256 前 16 字节；密文前 16 字节为 IV */
	private byte[] crypt(int mode, byte[] data, byte[] passwd) throws Exception {
		SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(digest("SHA-256", passwd), 16), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		if (mode == Cipher.ENCRYPT_MODE) {
			byte[] iv = new byte[16];
			random.nextBytes(iv);
			cipher.init(mode, key, new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(data);
			// The output is the IV followed by the ciphertext: 5 plaintext bytes pad to 16, giving
			// 32 bytes, which is 44 Base64 characters.
			byte[] out = Arrays.copyOf(iv, 16 + body.length);
			System.arraycopy(body, 0, out, 16, body.length);
			return out;
		}
		cipher.init(mode, key, new IvParameterSpec(data, 0, 16));
		return cipher.doFinal(data, 16, data.length - 16);
	}

	private static byte[] digest(String algorithm, byte[] data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (Exception e) {
			// MD5 and SHA-256 are required on every Java platform, so this is not expected to
			// happen.
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// %02x prints a byte as unsigned, so -1 becomes "ff".
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
