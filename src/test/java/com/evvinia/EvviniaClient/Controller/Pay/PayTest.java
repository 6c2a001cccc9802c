/*
 * Robolectric tests that drive the payment screens through scene JSON and check the JSON each
 * screen posts back to the page. Each test calls startApp first, then showScene builds a
 * controller activity from a scene description. fromPage feeds page calls such as setProperty into
 * the app, and sent(name) returns the payload last posted for a page function. The helper find
 * locates views by type where the tests use no resource id.
 */
package com.evvinia.EvviniaClient.Controller.Pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evvinia.passguard.PassGuardEdit;

import com.evvinia.EvviniaClient.AppTestBase;
import com.evvinia.EvviniaClient.JsBridge2;
import com.evvinia.EvviniaClient.Widget.MobileVerifyView;
import com.evvinia.EvviniaClient.crypto.CipherHelper;
import com.evvinia.EvviniaClient.Widget.PayVerifyView;
import com.evvinia.EvviniaClient.util.DictionaryUtil;
import com.evvinia.daren.R;
import com.evvinia.stubserver.PayServerStub;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class PayTest extends AppTestBase {

	/**
	 * Depth-first search that returns the first view, in child order, that is an instance of c,
	 * starting with root itself, or null when nothing matches. For a leaf view the loop condition
	 * fails on the instanceof check, so getChildCount is never read on a non-ViewGroup.
	 */
	public static <T extends View> T find(View root, Class<T> c) {
		if (c.isInstance(root)) return c.cast(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T v = find(((ViewGroup) root).getChildAt(i), c);
			if (v != null) return v;
		}
		return null;
	}

	@Test
	public void payInfoSendsFormAndOrder() throws Exception {
		startApp();
		// The scene carries two payInfo entries, payInfoType "4", payEntry true and two mobile
		// numbers: mobile is the one shown in the code view, while tf_mobile is the one later sent
		// with the payment.
		PayInfoController p = (PayInfoController) showScene("{\"name\":\"PayInfo\",\"data\":{\"payInfo\":[\"Shop\",\"12.00\"],"
				+ "\"payInfoType\":\"4\",\"order\":\"O1\",\"nextFunc\":\"Pay.onPay\",\"mobile\":\"13800000000\",\"accountNo\":\"6222\","
				+ "\"tf_mobile\":\"13900000000\",\"payEntry\":true}}");
		ListView list = (ListView) p.findViewById(R.id.pay_list_info);
		assertEquals(2, list.getCount());
		// Expected height is two rows of 35dp converted to pixels and rounded: at density 1.0,
		// (int)(35 * 1.0 + 0.5) = 35, giving 70 px.
		assertEquals(2 * (int) (35 * p.getResources().getDisplayMetrics().density + .5f), list.getLayoutParams().height);
		PayVerifyView mv = p.payInputView.getMvCode();
		assertEquals("13800000000", mv.getTvMobile().getText().toString());
		mv.getBtn_reqCode().performClick();
		assertEquals("O1", sent("Pay.onReqQuickPayCode").getString("order"));
		mv.getEt_code().setText("123456");
		// The password field is reached by type, searching under payInputView.
		PassGuardEdit pwd = find(p.payInputView, PassGuardEdit.class);
		pwd.setText("654321");
		// Confirm posts to nextFunc: mobile comes from tf_mobile, len is the password length, and
		// pwd is encrypted, so it is checked by decrypting with the bytes of the ciperKey that
		// travels in the same payload.
		p.onConfirm(null);
		JSONObject d = sent("Pay.onPay");
		assertEquals("O1", d.getString("order"));
		assertEquals("13900000000", d.getString("mobile"));
		assertEquals("123456", d.getString("vCode"));
		assertEquals(6, d.getInt("len"));
		assertEquals("654321", CipherHelper.getInstance().decrypt(d.getString("pwd"), d.getString("ciperKey").getBytes()));
		// A setProperty from the page with clearPwd on payInputView empties the password field.
		fromPage("setProperty", "{\"controller\":\"PayInfo\",\"params\":[{\"name\":\"payInputView\",\"clearPwd\":true}]}", null);
		assertEquals("", pwd.getText().toString());
		// On this screen back posts the order to Pay.onQuit but leaves the activity running.
		p.onBackPressed();
		assertEquals("{\"order\":\"O1\"}", sent("Pay.onQuit").toString());
		assertFalse(p.isFinishing());
	}

	@Test
	public void payInfoTypes() throws Exception {
		startApp();
		// Without payInfoType there is no input view, confirm sends only the order, and back
		// finishes the activity, unlike the payInfoType "4" case above.
		PayInfoController p = (PayInfoController) showScene("{\"name\":\"PayInfo\",\"data\":{\"order\":\"O2\",\"nextFunc\":\"Pay.next\"}}");
		assertNull(p.payInputView);
		p.onConfirm(null);
		assertEquals("{\"order\":\"O2\"}", sent("Pay.next").toString());
		p.onBackPressed();
		assertTrue(p.isFinishing());
		// payInfoType "6" switches the bridge's JS controller name to AuthenticPay and hides the
		// row holding the password field, so confirm sends only vCode and order.
		p = (PayInfoController) showScene("{\"name\":\"PayInfo\",\"data\":{\"order\":\"O3\",\"nextFunc\":\"Pay.auth\",\"payInfoType\":\"6\"}}");
		assertEquals("AuthenticPay", JsBridge2.getInstance().controllerJsName);
		assertEquals(View.GONE, ((View) find(p.payInputView, PassGuardEdit.class).getParent()).getVisibility());
		p.payInputView.getMvCode().getEt_code().setText("7");
		p.onConfirm(null);
		assertEquals("{\"vCode\":\"7\",\"order\":\"O3\"}", sent("Pay.auth").toString());
	}

	@Test
	public void orderMethodAndResult() throws Exception {
		startApp();
		// Confirm echoes the pMethod object unchanged alongside the order.
		OrderController o = (OrderController) showScene("{\"name\":\"Order\",\"data\":{\"payInfo\":[\"a\"],\"order\":\"O\",\"nextFunc\":\"Pay.toMethod\",\"pMethod\":{\"type\":\"3\"}}}");
		o.onConfirm(null);
		assertEquals("{\"pMethod\":{\"type\":\"3\"},\"order\":\"O\"}", sent("Pay.toMethod").toString());
		// Only the type "2" entry gets a visible container; the account and union-pay containers
		// and the empty notice stay hidden.
		PayMethodController m = (PayMethodController) showScene("{\"name\":\"PayMethod\",\"data\":{\"order\":\"O\",\"nextFunc\":\"Pay.toPay\","
				+ "\"payList\":[{\"label\":\"快捷支付\",\"type\":\"2\"},{\"label\":\"其他\",\"type\":\"9\"}]}}");
		ViewGroup quick = (ViewGroup) m.findViewById(R.id.container_quickPay);
		assertEquals(View.VISIBLE, quick.getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.container_account).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.container_unionPay).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.pay_method_tv_empty).getVisibility());
		// Clicking the child at index 1 of the quick-pay container sends that entry's type as
		// pMethod.
		quick.getChildAt(1).performClick();
		assertEquals("{\"pMethod\":{\"type\":\"2\"},\"order\":\"O\"}", sent("Pay.toPay").toString());
		// An empty payList shows the empty notice instead.
		m = (PayMethodController) showScene("{\"name\":\"PayMethod\",\"data\":{\"payList\":[]}}");
		assertEquals(View.VISIBLE, m.findViewById(R.id.pay_method_tv_empty).getVisibility());
		// On the result screen back does not finish; confirm posts apOrderId with nextFunc renamed
		// to nextFuncName.
		PayResultController r = (PayResultController) showScene("{\"name\":\"PayResult\",\"data\":{\"result\":\"OK\",\"apOrderId\":\"A9\",\"nextFunc\":\"Pay.done\"}}");
		assertEquals("OK", ((TextView) r.findViewById(R.id.pay_tv_result)).getText().toString());
		r.onBackPressed();
		assertFalse(r.isFinishing());
		r.onConfirm(null);
		assertEquals("{\"apOrderId\":\"A9\",\"nextFuncName\":\"Pay.done\"}", sent("Pay.onQueryOrderStatus").toString());
		// Built with no scene data, both the result and the order controllers finish themselves
		// during setup.
		assertTrue(Robolectric.buildActivity(PayResultController.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(OrderController.class).setup().get().isFinishing());
	}

	@Test
	public void quickAndAuthenticPay() throws Exception {
		startApp();
		// The mobile from the scene data prefills the field; requesting a code posts the order,
		// and confirm merges order, code and password.
		QuickPayController q = (QuickPayController) showScene("{\"name\":\"QuickPay\",\"title\":\"Q\",\"data\":{\"order\":\"O\",\"mobile\":\"138\"}}");
		MobileVerifyView mv = (MobileVerifyView) q.findViewById(R.id.quick_pay_MobileVerifyView);
		assertEquals("138", mv.getEt_mobile().getText().toString());
		mv.getBtn_reqCode().performClick();
		assertEquals("{\"order\":\"O\"}", sent("Pay.onReqVerifyCode").toString());
		mv.getEt_code().setText("11");
		((EditText) q.findViewById(R.id.quick_pay_et_pwd)).setText("22");
		q.onConfirm(null);
		assertEquals("{\"order\":\"O\",\"vCode\":\"11\",\"pwd\":\"22\"}", sent("Pay.onVerifyQuickPay").toString());
		// With no data, confirm omits order and still sends pwd as an empty string.
		q = (QuickPayController) showScene("{\"name\":\"QuickPay\",\"title\":\"Q\"}");
		((MobileVerifyView) q.findViewById(R.id.quick_pay_MobileVerifyView)).getEt_code().setText("33");
		q.onConfirm(null);
		assertEquals("{\"vCode\":\"33\",\"pwd\":\"\"}", sent("Pay.onVerifyQuickPay").toString());

		// With verified "1" the bank code is shown as a display name, both extra boxes stay
		// hidden, and confirm sends verified as boolean true.
		AuthenticPayController a = (AuthenticPayController) showScene("{\"name\":\"AuthenticPay\",\"data\":{\"cardNo\":\"6222\",\"bankName\":\"cmb\",\"mobile\":\"138\",\"verified\":\"1\"}}");
		assertEquals("招商银行", ((TextView) a.findViewById(R.id.tv_bank_name)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.box_personal_info).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.box_credit_card_info).getVisibility());
		PayVerifyView pv = (PayVerifyView) a.findViewById(R.id.mv_code);
		pv.getBtn_reqCode().performClick();
		assertNull(sent("AuthenticPay.onReqCode"));
		pv.getEt_code().setText("99");
		a.onConfirm(null);
		assertEquals("{\"authCode\":\"99\",\"verified\":true}", sent("AuthenticPay.onPay").toString());
		// cardTag 2 shows both the personal and the credit-card boxes; confirm then adds the
		// default ID-card type, the cvv2 and the cardTag.
		a = (AuthenticPayController) showScene("{\"name\":\"AuthenticPay\",\"data\":{\"cardTag\":2}}");
		assertEquals(View.VISIBLE, a.findViewById(R.id.box_personal_info).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.box_credit_card_info).getVisibility());
		a.onWhatCvv2(null);
		assertNull(sent("AuthenticPay.onWhatCvv2"));
		((EditText) a.findViewById(R.id.et_cvv2)).setText("123");
		a.onConfirm(null);
		JSONObject d = sent("AuthenticPay.onPay");
		assertEquals("身份证", d.getString("idType"));
		assertEquals("123", d.getString("cvv2"));
		assertEquals(2, d.getInt("cardTag"));
		// cardTag 1 keeps the credit-card box hidden.
		a = (AuthenticPayController) showScene("{\"name\":\"AuthenticPay\",\"data\":{\"cardTag\":1}}");
		assertEquals(View.GONE, a.findViewById(R.id.box_credit_card_info).getVisibility());
	}

	@Test
	public void payBankCardList() throws Exception {
		startApp();
		PayBankCardListController c = (PayBankCardListController) showScene("{\"name\":\"PayBankCardList\",\"title\":\"Cards\",\"data\":{\"cardAction\":\"Pay.onCard\"}}");
		assertNull(sent("PayCardList.onShow"));
		fromPage("setProperty", "{\"controller\":\"PayBankCardList\",\"params\":[{\"name\":\"tableview\",\"reloadTableview\":"
				+ "[[1,\"x\",\"cmb\",\"c1\",\"6222001\"],[2,\"x\",\"ccb\",\"c2\",\"6222002\"]]}]}", null);
		ListView list = (ListView) c.findViewById(R.id.card_list);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("6222002", ((TextView) row.findViewById(R.id.card_list_lb_cardno)).getText().toString());
		assertEquals(R.drawable.minsheng_xin, shadowOf(((ImageView) row.findViewById(R.id.card_list_image_cardbg)).getDrawable()).getCreatedFromResId());
		shadowOf(list).performItemClick(1);
		assertEquals("{\"card\":{\"cardNo\":\"6222002\",\"cardId\":\"c2\",\"cardTag\":2,\"bankName\":\"ccb\"}}", sent("Pay.onCard").toString());
		// Unlike the fromPage route above, calling jsResponder directly does not apply the reload
		// at once: the list and adapter still agree on the old count, and only after idle() does
		// one row remain.
		JsBridge2.getInstance().jsResponder.call("setProperty", "{\"controller\":\"PayBankCardList\",\"params\":[{\"name\":\"tableview\",\"reloadTableview\":[[1,\"x\",\"cmb\",\"c1\",\"6222001\"]]}]}", null);
		assertEquals(list.getAdapter().getCount(), list.getCount());
		idle();
		assertEquals(1, list.getCount());
		c.addBankCard(null);
		assertNull(sent("PayCardList.onAddCard"));
	}

	@Test
	public void unionPayPlugin() throws Exception {
		startApp();
		// answer -1 makes the payment launch fail, so the activity finishes by itself and one more
		// install request is counted; tn and mode from the scene are passed through unchanged.
		com.c.a_2.answer = -1;
		int installs = com.c.a_2.installRequests;
		Activity u = showScene("{\"name\":\"UnionPay\",\"data\":{\"tn\":\"T1\",\"mode\":\"00\",\"order\":\"O\",\"nextFunc\":\"Pay.onUnion\"}}");
		assertEquals("T1", com.c.a_2.lastTn);
		assertEquals("00", com.c.a_2.lastMode);
		// Finishing is not immediate, so the test polls for up to 100 × 20 ms.
		for (int i = 0; i < 100 && !u.isFinishing(); i++) Thread.sleep(20);
		assertTrue(u.isFinishing());
		assertEquals(installs + 1, com.c.a_2.installRequests);

		PayServerStub server = new PayServerStub(0);
		server.start();
		try {
			// Without tn in the scene the controller fetches one from the tn_url setting, here
			// pointed at the local server on the port it reports.
			DictionaryUtil.putString(u, "tn_url", "http://127.0.0.1:" + server.port() + "/gettn");
			com.c.a_2.answer = 0;
			com.c.a_2.lastTn = null;
			u = showScene("{\"name\":\"UnionPay\",\"data\":{\"mode\":\"00\",\"order\":\"O\",\"nextFunc\":\"Pay.onUnion\"}}");
			// Polls up to 200 × 20 ms, idling the main looper each time so the fetched value can
			// be delivered, and expects a digits-only tn.
			for (int i = 0; i < 200 && com.c.a_2.lastTn == null; i++) {
				Thread.sleep(20);
				ShadowLooper.idleMainLooper();
			}
			assertTrue(com.c.a_2.lastTn.matches("\\d+"));
		} finally {
			server.stop();
			// Restores the failing answer so later tests start from the same state.
			com.c.a_2.answer = -1;
		}
		// A "success" result is posted to nextFunc as result "0" with the order and keeps the
		// screen open; "cancel" finishes it.
		shadowOf(u).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		assertEquals("{\"order\":\"O\",\"result\":\"0\"}", sent("Pay.onUnion").toString());
		assertFalse(u.isFinishing());
		shadowOf(u).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		assertTrue(u.isFinishing());
	}
}
