// Stand-in for the outside PassGuard password-field SDK (its PassGuardEdit widget; the native libPassGuard is stubs/native/PassGuard.c).
package cn.evvinia.passguard;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.EditText;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码输入框：输入按规则过滤，输出密文、MD5 与长度。
 * getOutput1 为 AES/CBC/PKCS5Padding 密文（密钥取 cipherKey 的 SHA-256 前 16 字节，
 * 随机 IV 置于密文前），Base64 文本。
 */
public class PassGuardEdit extends EditText {

	private int maxLength = -1;
	private String matchRegex;
	private String inputRegex;
	private boolean digitsOnly;
	private String cipherKey;

	/** 逐字符按 inputRegex / 仅数字过滤，并限制最大长度 */
	private final InputFilter ruleFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			StringBuilder kept = new StringBuilder();
			for (int i = start; i < end; i++) {
				if (allowed(source.charAt(i))) {
					kept.append(source.charAt(i));
				}
			}
			if (maxLength >= 0) {
				int room = maxLength - (dest.length() - (dend - dstart));
				kept.setLength(Math.max(0, Math.min(room, kept.length())));
			}
			return kept.length() == end - start ? null : kept;
		}
	};

	public PassGuardEdit(Context context) {
		super(context);
		setFilters(new InputFilter[] { ruleFilter });
	}

	public PassGuardEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[] { ruleFilter });
	}

	public PassGuardEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFilters(new InputFilter[] { ruleFilter });
	}

	public void setMaxLength(int length) {
		maxLength = length;
	}

	/** b() 检查的整串正则 */
	public void setMatchRegex(String regex) {
		matchRegex = regex;
	}

	/** 每个输入字符须匹配的正则 */
	public void setInputRegex(String regex) {
		inputRegex = regex;
	}

	public void setCipherKey(String key) {
		cipherKey = key;
	}

	/** 只允许输入数字 */
	public void c() {
		digitsOnly = true;
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
	}

	/** 文本是否符合设置的规则：匹配 matchRegex，不超过最大长度，字符均可输入 */
	public boolean b() {
		String text = text();
		if (maxLength >= 0 && text.length() > maxLength) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!allowed(text.charAt(i))) {
				return false;
			}
		}
		return matchRegex == null || text.matches(matchRegex);
	}

	/** 以 cipherKey 加密的文本 */
	public String getOutput1() {
		try {
			byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(cipherKey.getBytes("UTF-8")), 16);
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(text().getBytes("UTF-8"));
			byte[] out = Arrays.copyOf(iv, 16 + body.length);
			System.arraycopy(body, 0, out, 16, body.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 文本的 MD5（十六进制小写） */
	public String getOutput2() {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text().getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 文本长度 */
	public int getOutput3() {
		return text().length();
	}

	private boolean allowed(char ch) {
		if (digitsOnly && (ch < '0' || ch > '9')) {
			return false;
		}
		return inputRegex == null || String.valueOf(ch).matches(inputRegex);
	}

	private String text() {
		return getText().toString();
	}
}
