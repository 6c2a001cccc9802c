/*
 * Drives the registration, login, password change and reset, account and e-card screens through
 * page scenes and user-like clicks. Password fields leave the screen encrypted. plain decrypts one
 * with the ciperKey sent in the same message, so the tests can compare the plain text and also
 * check that paired fields carry equal hashes. Clicks by label search the view tree depth-first,
 * so the first view in tree order with that exact text wins.
 */
package com.evvinia.EvviniaClient.Controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinia.EvviniaClient.AppTestBase;
import com.evvinia.EvviniaClient.ClientEngine;
import com.evvinia.EvviniaClient.Controller.Member.Account.LoginpwdModified.LoginpwdModifiedIndexController;
import com.evvinia.EvviniaClient.Controller.Member.Account.PaypwdModified.PaypwdModifiedIndexController;
import com.evvinia.EvviniaClient.Controller.Member.Account.UserInfo.UserInfoController;
import com.evvinia.EvviniaClient.Controller.Member.LoginController;
import com.evvinia.EvviniaClient.Controller.Member.Register.RegisterAgreementController;
import com.evvinia.EvviniaClient.Controller.Member.Register.RegisterDetailsController;
import com.evvinia.EvviniaClient.Widget.MobileVerifyView;
import com.evvinia.EvviniaClient.crypto.CipherHelper;
import com.evvinia.daren.R;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Registration, login, passwords, account and e-card screens. */
public class MemberTest extends AppTestBase {

	/** A password output of a sent message, decrypted with the key sent with it. */
	static String plain(JSONObject data, String key) {
		// Decrypts with the bytes of the ciperKey string sent alongside the field.
		return CipherHelper.getInstance().decrypt(data.optString(key), data.optString("ciperKey").getBytes());
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view showing the given label, as a user would. */
	static void click(Activity a, String label) {
		assertTrue(label, click(a.getWindow().getDecorView(), label));
	}

	/**
	 * Visits views depth-first and returns performClick of the first TextView whose text equals
	 * the label. Only ViewGroups have children to visit, which is why the loop condition checks
	 * the type.
	 */
	private static boolean click(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (click(((ViewGroup) v).getChildAt(i), label)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void registerPhone() throws Exception {
		startApp();
		Activity s = showScene("{\"name\":\"RegisterPhone\",\"data\":{}}");
		MobileVerifyView v = s.findViewById(R.id.register_phone_MobileVerifyView);
		v.getEt_mobile().setText("13800000000");
		v.getBtn_reqCode().performClick();
		// Requesting a code sends the mobile only; next sends the mobile and the code together.
		assertEquals("{\"mobile\":\"13800000000\"}", sent("RegisterPhone.reqCode").toString());
		v.getEt_code().setText("1234");
		click(s, "下一步");
		assertEquals("{\"mobile\":\"13800000000\",\"code\":\"1234\"}", sent("RegisterPhone.showNext").toString());
		click(s, "《用户服务协议》");
		assertNull(sent("RegisterPhone.showAgreement"));

		// Toggling the agreement label off makes next bring up an alert dialog. Toggling it back
		// on lets next send showNext again.
		click(s, "我已阅读并同意");
		click(s, "下一步");
		assertNull(sent("RegisterPhone.showAgreement"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		click(s, "我已阅读并同意");
		click(s, "下一步");
		assertNotNull(sent("RegisterPhone.showNext"));

		// A setProperty without a controller still reaches this screen, and hidden true hides the
		// verify view.
		fromPage("setProperty", "{\"params\":[{\"name\":\"mobileVerifyView\",\"hidden\":true}]}", null);
		assertEquals(View.GONE, v.getVisibility());
	}

	@Test
	public void registerAgreementAndDetails() throws Exception {
		startApp();
		Activity a = showScene("{\"name\":\"RegisterAgreement\",\"data\":{\"agreement\":\"Terms\"}}");
		assertEquals("Terms", text(a, R.id.register_agreement_tv_content));
		Activity d = showScene("{\"name\":\"RegisterDetails\",\"data\":{\"userName\":\"13800000000\"}}");
		type(d, R.id.register_details_et_nickName, "Bob");
		// 23 characters are typed, but the login password is expected to arrive as the first 20,
		// with pwd_len 20.
		type(d, R.id.register_details_et_pwd, "abcdefghij0123456789XYZ");
		type(d, R.id.register_details_et_confirmPwd, "abcdefghij0123456789XYZ");
		// The pay field is expected to hold 123456 after 12a34567 is typed, which matches the
		// confirm field so that their hashes agree.
		type(d, R.id.register_details_et_payPwd, "12a34567");
		type(d, R.id.register_details_et_confirmPayPwd, "123456");
		View confirm = d.findViewById(R.id.register_details_btn_confirm);
		// Unchecking the agreement disables confirm, and checking it again enables it.
		d.findViewById(R.id.register_details_cb_agree).performClick();
		assertFalse(confirm.isEnabled());
		d.findViewById(R.id.register_details_cb_agree).performClick();
		assertTrue(confirm.isEnabled());
		confirm.performClick();

		JSONObject out = sent("RegisterDetails.confirmRegister");
		assertEquals("13800000000", out.get("userName"));
		assertEquals("Bob", out.get("customerName"));
		assertEquals("abcdefghij0123456789", plain(out, "pwd"));
		assertEquals(20, out.getInt("pwd_len"));
		assertEquals("123456", plain(out, "payPwd"));
		assertEquals(out.get("payPwd_md5_hash"), out.get("confirmPayPwd_md5_hash"));
		assertEquals(out.get("pwd_md5_hash"), out.get("confirmPwd_md5_hash"));
		// parked for the gesture step
		assertEquals(out.get("ciperKey"), ClientEngine.getInstance().pendingCipherKey);
		assertEquals(out.get("pwd"), ClientEngine.getInstance().pendingLoginPwd);

		click(d, "《注册协议》");
		// The agreement link sends agreement text that begins with a fixed heading.
		assertTrue(sent("RegisterDetails.showAgreement").getString("agreement").startsWith("用户注册协议"));

		// Built directly, without scene data, both screens finish at once.
		assertTrue(Robolectric.buildActivity(RegisterAgreementController.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(RegisterDetailsController.class).setup().get().isFinishing());
	}

	@Test
	public void loginFromHome() throws Exception {
		Activity home = startApp();
		home.findViewById(R.id.home_btn_login).performClick();
		Activity l = launchNext(home);
		assertTrue(l instanceof LoginController);
		type(l, R.id.login_et_userName, "13800000000");
		type(l, R.id.login_et_pwd, "secret88");
		l.findViewById(R.id.login_btn_login).performClick();
		JSONObject out = sent("LoginIndex.onLogin");
		assertEquals("13800000000", out.get("userName"));
		assertEquals("secret88", plain(out, "pwd"));
		// len is the length of the plain password: "secret88" has 8 characters.
		assertEquals(8, out.getInt("len"));
		assertTrue(showScene("{\"name\":\"LoginView\"}") instanceof LoginController);
	}

	@Test
	public void modifyPasswords() throws Exception {
		startApp();
		Activity setup = showScene("{\"name\":\"Setup\",\"data\":{}}");
		click(setup, "修改登录密码");
		assertTrue(launchNext(setup) instanceof LoginpwdModifiedIndexController);
		click(setup, "修改支付密码");
		assertTrue(launchNext(setup) instanceof PaypwdModifiedIndexController);
		// The three screens share the same field ids. Login screens keep the old password 111aaa
		// whole, while the pay and e-card screens are expected to send only 111. check must be
		// "false" on each.
		for (String name : new String[] { "LoginpwdModifiedIndex", "PaypwdModifiedIndex", "ECardModifyPwd" }) {
			Activity m = showScene("{\"name\":\"" + name + "\"}");
			type(m, R.id.modify_pwd_et_old_pwd, "111aaa");
			type(m, R.id.modify_pwd_et_pwd, "246810");
			type(m, R.id.modify_pwd_et_confirm_pwd, "246810");
			click(m, "确定");
			JSONObject out = sent(name + ".onConfirm");
			assertEquals(name.startsWith("Login") ? "111aaa" : "111", plain(out, "oldPwd"));
			assertEquals("246810", plain(out, "pwd"));
			assertEquals(out.get("pwd_md5_hash"), out.get("confirmPwd_md5_hash"));
			assertEquals(name, "false", out.getString("check"));
		}
	}

	@Test
	public void resetPasswords() throws Exception {
		startApp();
		for (String name : new String[] { "LoginPwdReset", "PayPwdReset" }) {
			// Reset screens send to the function named in data.nextFunc, with pwd_len 6 for
			// 135790.
			Activity r = showScene("{\"name\":\"" + name + "\",\"title\":\"T\",\"data\":{\"nextFunc\":\"" + name + ".next\"}}");
			type(r, R.id.reset_pwd_et_pwd, "135790");
			type(r, R.id.reset_pwd_et_confirm_pwd, "135790");
			click(r, "提交");
			JSONObject out = sent(name + ".next");
			assertEquals("135790", plain(out, "pwd"));
			assertEquals(6, out.getInt("pwd_len"));
		}
		for (String name : new String[] { "LoginPwdResetVerify", "PayPwdResetVerify" }) {
			// The verify screens send reqCode and then showNext under their own scene names.
			Activity v = showScene("{\"name\":\"" + name + "\",\"title\":\"T\"}");
			MobileVerifyView mv = v.findViewById(R.id.verify_MobileVerifyView);
			mv.getEt_mobile().setText("13900000000");
			mv.getBtn_reqCode().performClick();
			assertEquals("{\"mobile\":\"13900000000\"}", sent(name + ".reqCode").toString());
			mv.getEt_code().setText("5678");
			v.findViewById(R.id.verify_btn_next).performClick();
			assertEquals("{\"mobile\":\"13900000000\",\"code\":\"5678\"}", sent(name + ".showNext").toString());
		}
	}

	@Test
	public void payPwdSet() throws Exception {
		startApp();
		Activity p = showScene("{\"name\":\"PaypwdSetIndex\",\"data\":{}}");
		type(p, R.id.paypwd_set_index_et_payPwd, "802468");
		type(p, R.id.paypwd_set_index_et_confirmPayPwd, "802468");
		click(p, "确定");
		JSONObject out = sent("PaypwdSetIndex.onConfirm");
		assertEquals("802468", plain(out, "payPwd"));
		assertEquals(out.get("payPwd_md5_hash"), out.get("confirmPayPwd_md5_hash"));
	}

	@Test
	public void accountAndUserInfo() throws Exception {
		startApp();
		// The saved token fills the user info screen opened from the account screen.
		fromPage("saveToken", "{\"mobile\":\"13800000000\",\"customerName\":\"Zhang San\"}", null);
		Activity acc = showScene("{\"name\":\"AccountIndex\"}");
		acc.findViewById(R.id.account_index_btn_userInfo).performClick();
		Activity u = launchNext(acc);
		assertEquals("13800000000", text(u, R.id.user_info_lb_userName));
		assertEquals("Zhang San", text(u, R.id.user_info_lb_realName));
		acc.findViewById(R.id.account_index_btn_loginPwd).performClick();
		assertTrue(launchNext(acc) instanceof LoginpwdModifiedIndexController);
		acc.findViewById(R.id.account_index_btn_payPwd).performClick();
		assertTrue(launchNext(acc) instanceof PaypwdModifiedIndexController);
		assertTrue(showScene("{\"name\":\"PersonalInfoDetail\"}") instanceof UserInfoController);
	}

	@Test
	public void eCards() throws Exception {
		startApp();
		Activity list = showScene("{\"name\":\"ECardNewList\"}");
		fromPage("setProperty", "{\"controller\":\"ECardNewList\",\"params\":[{\"name\":\"tableview\",\"reloadTableview\":"
				+ "[{\"cardNo\":\"1001\",\"bankName\":\"A\"},{\"cardNo\":\"1002\",\"bankName\":\"B\"}]}]}", null);
		ListView lv = list.findViewById(R.id.ecard_list);
		assertEquals(2, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(1);
		assertEquals("1002", sent("ECardNewList.onSelect").get("cardNo"));

		Activity rec = showScene("{\"name\":\"ECardRecordList\"}");
		// This setProperty has no controller, and its list is a plain array rather than a list
		// nested inside an object.
		fromPage("setProperty", "{\"params\":[{\"name\":\"table\",\"list\":[{\"merchName\":\"M\",\"transAmount\":\"1.00\"}]}]}", null);
		lv = rec.findViewById(R.id.ecard_list);
		assertEquals(1, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(0);
		assertEquals("1.00", sent("ECardRecordList.onSelect").get("transAmount"));

		Activity det = showScene("{\"name\":\"ECardDetail\",\"data\":{\"cardNo\":\"1001\",\"balance\":\"9.50\"}}");
		lv = det.findViewById(R.id.ecard_detail_list);
		// The detail list has two rows. Row 1 is a Map whose value is the balance.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("9.50", ((Map) lv.getAdapter().getItem(1)).get("value"));
	}
}
