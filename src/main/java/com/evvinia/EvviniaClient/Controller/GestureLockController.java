/*
 * Draws a gesture pattern pad used to set, verify or change a gesture password for each user. The
 * password is stored encrypted under keys suffixed with the user name read from secure storage.
 * onCreate picks the starting mode from the iPwdState parameter. onPwdVerified, onPwdSet and
 * showNextHint take the controller as an argument and read and advance its shared mode field. On
 * success the outcome goes to notifyResult, which hands it to a runnable on a new thread.
 */
package com.evvinia.EvviniaClient.Controller;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvinia.EvviniaClient.ClientEngine;
import com.evvinia.EvviniaClient.GestureLock.GestureInputListener;
import com.evvinia.EvviniaClient.GestureLock.GestureLockView;
import com.evvinia.EvviniaClient.crypto.CipherHelper;
import com.evvinia.EvviniaClient.util.DictionaryUtil;
import com.evvinia.EvviniaClient.util.SecureStorage;
import com.evvinia.daren.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GestureLockController extends BaseController {
	private String pwdState = "0";// 手势密码状态
	int retryCount = 0;// 手势输错次数
	TextView hintLabel;// 提示Label
	GestureLockView lockView;// 手势密码显示锁定View
	/**
	 * Besides the listed values, the code also uses 2 (onPwdSet saves the gesture), 4 (reached
	 * from 3 once the old gesture verifies) and 5 (onPwdSet re-encrypts the login password).
	 */
	int mode;// 0：验证模式，1：设置模式，3：修改模式
	String oldPwd;// 修改模式下验证通过的旧手势密码
	String newPwd;// 新手势密码的第一次输入，等待确认

	// 手势密码输入事件接收者
	GestureInputListener lockListener = new GestureLockListener(this);

	private TextView nameLabel;// 名字Label
	private TextView mobileLabel;// 手机号Label
	String userName;
	String callbackFun;

	// 手势密码校验通过
	static void onPwdVerified(GestureLockController controller, String pwd) {
		// In verify mode the bytes of the entered gesture are the key for decrypting the login
		// password that saveGesturePwd stored for the same user. Without a callback nothing is
		// sent and the result is reported as a failure.
		if (controller.mode == 0) {
			if (controller.callbackFun != null) {
				String cipherKey = SecureStorage.readSecure(controller.getBaseContext(), "ciper_key" + controller.userName);
				String loginPwd = SecureStorage.readDecrypted(controller.getBaseContext(), "login_pwd" + controller.userName,
						pwd.getBytes());
				JSONObject data = new JSONObject();
				try {
					data.put("userName", controller.userName);
					data.put("pwd", loginPwd);
					data.put("ciperKey", cipherKey);
					data.put("len", 6);
					data.put("gesPwdStatus", "1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendAction(controller.callbackFun, data);
				controller.notifyResult(true);
			} else {
				controller.notifyResult(false);
			}
		} else if (controller.mode == 3) {
			// In modify mode the verified old gesture is kept for use in mode 5, and mode advances
			// from 3 to 4, whose hint showNextHint displays.
			controller.oldPwd = pwd;
			controller.mode++;
		}
	}

	// 通知手势密码解锁状态
	private void notifyResult(boolean success) {
		// The result goes to a runnable started on a new thread, not on the UI thread.
		new Thread(new WaitAndFinishRunnable(this, success)).start();
	}

	final void showHint(String hint) {
		// Posting through the handler lets callers on any thread update the hint.
		this.handler.post(new UnlockCallbackRunnable(this, hint));
	}

	// 新手势密码设置完成
	static void onPwdSet(GestureLockController controller, String pwd) {
		// In mode 5 the login password is decrypted with the old gesture and parked in pendingLoginPwd
		// before saving. saveGesturePwd then re-encrypts it with the new one, so this order must
		// hold.
		if (controller.mode == 2) {
			controller.saveGesturePwd(pwd);
		} else if (controller.mode == 5) {
			String loginPwd = SecureStorage.readDecrypted(controller.getBaseContext(), "login_pwd" + controller.userName,
					controller.oldPwd.getBytes());
			ClientEngine.getInstance().pendingLoginPwd = loginPwd;
			controller.saveGesturePwd(pwd);
		}
		if (controller.callbackFun != null) {
			sendAction(controller.callbackFun, null);
			controller.notifyResult(true);
		} else {
			controller.notifyResult(false);
		}
	}

	final void saveGesturePwd(String pwd) {
		// Stores the encrypted gesture, then moves values parked in ClientEngine's pendingCipherKey
		// and pendingLoginPwd into secure storage. Each is cleared afterwards so it is written only once.
		String key = SecureStorage.buildStorageKey("gesture_pwd" + userName);
		byte[] encryptedData = CipherHelper.getInstance().encrypt(pwd.getBytes());
		DictionaryUtil.putBytes(this.getBaseContext(), key, encryptedData);
		// 如果密钥暂存在ClientEngine中
		String cipherKey = ClientEngine.getInstance().pendingCipherKey;
		if (cipherKey != null) {
			// 写入到安全存储
			SecureStorage.writeSecure(this.getBaseContext(), "ciper_key" + userName, cipherKey);
			// 清除ClientEngine中暂存的密钥
			ClientEngine.getInstance().pendingCipherKey = null;
		}
		// Encrypting the login password with the new gesture's bytes below matches how
		// onPwdVerified later decrypts it with the entered gesture.
		String loginPwd = ClientEngine.getInstance().pendingLoginPwd;// 登录密码暂时
																// 保留在ClientEngine的pendingLoginPwd中
		if (loginPwd != null) {
			// 写入到安全存储
			SecureStorage.writeEncrypted(this.getBaseContext(), "login_pwd" + userName, loginPwd, pwd.getBytes());
			// 清除ClientEngine中的登录密码
			ClientEngine.getInstance().pendingLoginPwd = null;
		}
	}

	// 根据当前模式显示下一步提示
	static void showNextHint(GestureLockController controller) {
		// Modes with no case here, such as 0, 1 and 3, show no hint.
		if (controller.mode == 4) {
			controller.showHint(controller.getString(R.string.gesture_lock_hint_21));
		} else if (controller.mode == 5) {
			controller.showHint(controller.getString(R.string.gesture_lock_hint_22));
		} else if (controller.mode == 2) {
			controller.showHint(controller.getString(R.string.gesture_lock_hint_01));
		}
	}

	@Override
	protected final View findViewByName(String name) {
		TextView textView = null;
		if (name != null) {
			if ("lb_mobile".equals(name)) {
				textView = this.mobileLabel;
			} else if ("lb_name".equals(name)) {
				textView = this.nameLabel;
			}
		}
		return textView;
	}

	@Override
	protected final void setLayout() {
		setContentView(R.layout.activity_gesture_lock);
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_Gesture);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_Gesture);
	}

	@Override
	protected final String getJsName() {
		return getString(R.string.controllerJSName_Gesture);
	}

	/** 当Android物理返回键按下时调用 */
	@Override
	public void onBackPressed() {
		// The hardware back key works only while the title bar's back button is visible. onCreate
		// hides that button in setup mode (except state "21") and in verify mode, so those screens
		// cannot be left this way.
		if (backButton.getVisibility() != View.GONE) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.nameLabel = (TextView) findViewById(R.id.gesture_lock_userName);
		this.mobileLabel = (TextView) findViewById(R.id.gesture_lock_mobile);
		hintLabel = (TextView) this.findViewById(R.id.gesture_lock_hint);
		lockView = (GestureLockView) this.findViewById(R.id.gesture_lock_lockView);
		lockView.setOnCompleteListener(this.lockListener);
		if (params != null) {
			JSONObject data = params.optJSONObject("data");
			if (data != null) {
				// optString gives "" when iPwdState is missing, so a data object without it falls
				// through to verify mode. With no params or no data, the default "0" stays and
				// setup mode is chosen.
				this.pwdState = data.optString("iPwdState");// 手势密码状态
				this.callbackFun = data.optString("callBackFun");
				// An empty callBackFun becomes null, so the null checks in onPwdVerified and
				// onPwdSet treat it as absent.
				if (callbackFun.equals("")) {
					callbackFun = null;
				}
			}
		}
		// 用户名,不能为空。
		this.userName = SecureStorage.readSecure(this, "username");
		// 用户姓名,不能为空
		String realName = SecureStorage.readSecure(this, "realname" + userName);
		// 显示手机号
		this.mobileLabel.setText(userName);
		this.nameLabel.setText(realName);
		if (pwdState.equals("0") || pwdState.equals("01") || pwdState.equals("21") || pwdState.equals("2")) {
			this.mode = 1;// 设置模式
			if (!pwdState.equals("21")) {
				this.backButton.setVisibility(View.GONE);
			}
			hintLabel.setText(getString(R.string.gesture_lock_hint_00));
			View forget = findViewById(R.id.gesture_lock_btn_forget);
			forget.setVisibility(View.INVISIBLE);
		} else if (pwdState.equals("20")) {
			this.mode = 3;// 修改模式
			hintLabel.setText(getString(R.string.gesture_lock_hint_20));
			this.titleView.setText(getString(R.string.title_Gesture_modify));
		} else {
			this.mode = 0;// 验证模式
			this.backButton.setVisibility(View.GONE);
			hintLabel.setText(getString(R.string.gesture_lock_hint_10));
		}
		// States "1" and "4" replace any callback that was passed in, so a successful verification
		// sends LoginIndex.onLogin with the decrypted credentials.
		if (pwdState.equals("1") || pwdState.equals("4")) {
			callbackFun = "LoginIndex.onLogin";// 调登录接口
		}
	}

	public void onForgetPwd(View view) {
		sendAction("LoginIndex.retrieveGesturePwd", null);
		// The result is reported as a failure after retrieval is requested.
		notifyResult(false);

	}

}
