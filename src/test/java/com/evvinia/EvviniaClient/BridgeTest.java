/*
 * Drives the app's page-to-native bridge end to end. Each test starts the app, sends messages
 * through jsResponder the way the page would, and checks screens, dialogs, storage or the
 * javascript: calls sent back. Replies reach the page as Global.objcResponse(...) carrying a
 * responseId equal to the callback id; reply and replyData read them. Several tests call from a
 * second thread to show that work moves to the main thread: nothing changes until idle runs the
 * looper. LoggingWebView records every loaded address, so the order of start-up loads can be
 * checked.
 */
package com.evvinia.EvviniaClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.Controller.HomeController;
import com.evvinia.EvviniaClient.Widget.LoadingDialog;
import com.evvinia.EvviniaClient.util.DictionaryUtil;
import com.evvinia.EvviniaClient.util.MainThreadChecker;
import com.evvinia.EvviniaClient.util.SecureStorage;
import com.evvinia.daren.R;
import com.evvinia.stubserver.PayServerStub;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Installs the logging shadow for every WebView created in this class's tests.
 */
@Config(shadows = BridgeTest.LoggingWebView.class)
public class BridgeTest extends AppTestBase {

	/** Keeps every address loaded into any WebView, in order. */
	@Implements(WebView.class)
	public static class LoggingWebView extends ShadowWebView {
		/**
		 * Static, so one list covers all WebViews and all tests; tests clear it before they use
		 * it. The synchronized list keeps additions made from any thread.
		 */
		static final List<String> loaded = Collections.synchronizedList(new ArrayList<String>());

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// Calling super keeps ShadowWebView's own record, which lastSent reads through
			// getLastLoadedUrl.
			loaded.add(url);
			super.loadUrl(url);
		}
	}

	/** The reply last sent to the page under Global.objcResponse, as JSON. */
	private static JSONObject reply() throws Exception {
		String url = lastSent(), head = "javascript:Global.objcResponse(";
		// If the last call was not a reply, the test fails with the address as the message.
		assertTrue(url, url.startsWith(head) && url.endsWith(")"));
		// Strips the prefix and the closing parenthesis; what is left must be a JSON object.
		return new JSONObject(url.substring(head.length(), url.length() - 1));
	}

	private static JSONObject replyData(String id) throws Exception {
		JSONObject r = reply();
		assertEquals(id, r.getString("responseId"));
		// optJSONObject gives null when the reply has no data object, as happens for a failed
		// request.
		return r.optJSONObject("data");
	}

	private static void onOtherThread(Runnable r) throws Exception {
		Thread t = new Thread(r);
		t.start();
		// join waits at most 10 seconds. After that the test goes on whether or not the thread has
		// finished, and an exception inside the thread does not fail the test.
		t.join(10000);
	}

	private static Context ctx() {
		// The engine's context, used for storage reads and writes once the app has started.
		return ClientEngine.getInstance().context;
	}

	@Test
	public void startInitsClientOnceAndOpensHome() throws Exception {
		// Cleared so that index 0 is the first address loaded by this test's start-up.
		LoggingWebView.loaded.clear();
		HomeController home = startApp();
		assertSame(home, ClientEngine.getInstance().controller);
		WebView web = JsBridge2.getInstance().webView;
		// The page reaches jsResponder under the name JSResponser, which is the object fromPage
		// calls in the page's place.
		assertSame(JsBridge2.getInstance().jsResponder, shadowOf(web).getJavascriptInterface("JSResponser"));
		assertTrue(web.getSettings().getJavaScriptEnabled());
		List<String> loaded = LoggingWebView.loaded;
		// The host page loads first and scripts follow: global.js is the second address and
		// util.js the fifteenth. replace undoes JSON-escaped slashes in the load calls.
		assertEquals("file:///android_asset/JavaScript/platform/android.html", loaded.get(0));
		assertTrue(loaded.get(1).replace("\\/", "/").contains("JavaScript/Common/global.js"));
		assertTrue(loaded.get(14).replace("\\/", "/").contains("JavaScript/Common/util.js"));
		assertTrue(ImageLoader.getInstance().isInited());
		// Start-up seeds default dictionaries: FeeTV with fixed province and city ids, each other
		// fee key with two entries, and a bank name table.
		Map tv = DictionaryUtil.readDictionary(home, "FeeTV");
		assertEquals("3900", tv.get("provinceId"));
		assertEquals("3930", tv.get("cityId"));
		for (String k : new String[] {"FeeTele", "FeeElec", "FeeGas", "FeeWater"}) {
			assertEquals(2, DictionaryUtil.readDictionary(home, k).size());
		}
		assertEquals("工商银行", DictionaryUtil.readDictionary(home, "BankInfo").get("icbc"));

		assertTrue(MainThreadChecker.isMainThread(Thread.currentThread()));
		// A one-element array lets the lambda write a result back. It starts as true, so the
		// assertion fails if the thread never set it.
		final boolean[] other = {true};
		onOtherThread(() -> other[0] = MainThreadChecker.isMainThread(Thread.currentThread()));
		assertFalse(other[0]);

		// a stored value survives the next start; an empty one counts as absent
		DictionaryUtil.putString(home, "FeeTV", "{\"provinceId\":\"1\",\"cityId\":\"2\"}");
		DictionaryUtil.putString(home, "FeeGas", "{}");
		DictionaryUtil.putString(home, "BankInfo", "{\"x\":\"X\"}");
		// Clearing the singleton and starting again reruns start-up against the stored values.
		ClientEngine.instance = null;
		startApp();
		assertEquals("1", DictionaryUtil.readDictionary(home, "FeeTV").get("provinceId"));
		assertEquals("1000", DictionaryUtil.readDictionary(home, "FeeGas").get("cityId"));
		// A stored non-empty dictionary is kept exactly as it is, with no defaults merged in.
		assertEquals(Collections.singletonMap("x", "X"), DictionaryUtil.readDictionary(home, "BankInfo"));
	}

	@Test
	public void alertRepliesWhichButton() throws Exception {
		startApp();
		// With only a message, the dialog shows the default positive label and no visible negative
		// button.
		fromPage("alert", "{\"msg\":\"hi\"}", "a1");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// performClick followed by idle delivers the reply; the positive button answers true.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(replyData("a1").getBoolean("isPositiveClicked"));

		// An empty positiveButtonText falls back to the default label.
		fromPage("alert", "{\"msg\":\"hi\",\"positiveButtonText\":\"\"}", "a2");
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Cancelling the one-button dialog also replies with isPositiveClicked true.
		d.cancel();
		idle();
		assertTrue(replyData("a2").getBoolean("isPositiveClicked"));

		// Called from another thread, the dialog appears only after idle. An empty
		// negativeButtonText still shows a negative button, with its default label.
		onOtherThread(() -> JsBridge2.getInstance().jsResponder.call("alert",
				"{\"msg\":\"q\",\"positiveButtonText\":\"Yes\",\"negativeButtonText\":\"\"}", "a3"));
		idle();
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("Yes", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// This two-button dialog is not cancelable, so only a button click answers it.
		assertFalse(shadowOf(d).isCancelable());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative button answers false.
		assertFalse(replyData("a3").getBoolean("isPositiveClicked"));
	}

	@Test
	public void showSceneOpensEveryNamedScreenAndGoBackCloses() throws Exception {
		HomeController home = startApp();
		// Each entry is a scene name, followed by a colon and the controller's class prefix when
		// the two differ. LoginView:Login must open a class ending in .LoginController, while
		// Order opens .OrderController.
		String names = "PayResult Order RegisterDetails LoginView:Login QuickPay Home PayMethod BillConfirm UserInfo"
				+ " AccountIndex LoginpwdModifiedIndex PaypwdModifiedIndex OrderDetail Waterbill:WaterBill TVbill"
				+ " Elecbill:ElecBill Gasbill:GasBill FeeCity:FeeProvince TransactionRecord Broadbandbill:BroadbandBill"
				+ " RecordSearch PaypwdSetIndex RegisterPhone RegisterAgreement PayeeCardList AddBank"
				+ " PublicWebView:DistributeIndex PayInfo AuthenticPay PayBankCardList ECardNewList ECardDetail"
				+ " ECardRecordList ECardModifyPwd CouponList TicketDetail:CouponDetail MerchList:CouponMerchList"
				+ " MerchDetail:CouponMerchDetail SetupHome Setup:UserInfoSetup PersonalInfoDetail:UserInfo"
				+ " PayPwdResetVerify PayPwdReset LoginPwdResetVerify LoginPwdReset UserService:BaseDescription"
				+ " CVVTwo:BaseDescription GesturePasswordView:GestureLock UnionPay";
		for (String pair : names.split(" ")) {
			String[] p = pair.split(":");
			// The whole message, not only its data, reaches the new screen as the formData extra.
			String msg = "{\"name\":\"" + p[0] + "\",\"data\":{\"k\":1}}";
			fromPage("showScene", msg, null);
			// Each intent is consumed but never built, so home stays the sender and the engine's
			// controller for the whole loop.
			Intent i = shadowOf(home).getNextStartedActivity();
			assertTrue(pair, i.getComponent().getClassName().endsWith("." + p[p.length - 1] + "Controller"));
			assertEquals(msg, i.getStringExtra("formData"));
			// Showing Home also sends Home.onShow() to the page.
			if (p[0].equals("Home")) {
				assertEquals("javascript:Home.onShow()", lastSent());
			}
		}

		// This time the screen is built, so it becomes the engine's controller.
		Activity setup = showScene("{\"name\":\"SetupHome\",\"data\":{\"k\":1}}");
		// params is read by reflection; it holds the parsed showScene message, including its data.
		java.lang.reflect.Field f = BaseController.class.getDeclaredField("params");
		f.setAccessible(true);
		assertEquals(1, ((JSONObject) f.get(setup)).getJSONObject("data").getInt("k"));
		// Only the built screens are on the stack, each as a map keyed by its scene name: Home,
		// then SetupHome. The loop's unbuilt requests left no entries.
		assertEquals(2, ClientEngine.getInstance().controllerStack.size());
		assertTrue(((Map) ClientEngine.getInstance().controllerStack.peek()).containsKey("SetupHome"));
		// goBack finishes the current screen and pops its entry, leaving Home on top.
		fromPage("goBack", "{}", null);
		assertTrue(setup.isFinishing());
		assertEquals(1, ClientEngine.getInstance().controllerStack.size());
		assertTrue(((Map) ClientEngine.getInstance().controllerStack.peek()).containsKey("Home"));
	}

	@Test
	public void setPropertyReachesNamedOrCurrentScreen() throws Exception {
		HomeController home = startApp();
		BaseController setup = (BaseController) showScene("{\"name\":\"SetupHome\"}");
		TextView name = (TextView) home.findViewById(R.id.home_lb_realname);
		TextView title = (TextView) setup.findViewById(R.id.base_title);
		// Home is targeted by name. Each param names a view by a label name and either sets its
		// text or hides it; hidden true gives GONE.
		fromPage("setProperty", "{\"controller\":\"Home\",\"params\":[{\"name\":\"nameLabel\",\"text\":\"Li\"},"
				+ "{\"name\":\"mobileLabel\",\"hidden\":true}]}", null);
		assertEquals("Li", name.getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.home_lb_mobile).getVisibility());
		// An unknown controller name changes nothing.
		fromPage("setProperty", "{\"controller\":\"Nobody\",\"params\":[{\"name\":\"nameLabel\",\"text\":\"X\"}]}", null);
		assertEquals("Li", name.getText().toString());

		// With no controller named, the current screen, SetupHome, is the target. From another
		// thread the change waits until idle runs.
		onOtherThread(() -> JsBridge2.getInstance().jsResponder.call("setProperty",
				"{\"params\":[{\"name\":\"base_title\",\"text\":\"T\"}]}", null));
		assertNotEquals("T", title.getText().toString());
		idle();
		assertEquals("T", title.getText().toString());
	}

	private static void awaitLoading() throws Exception {
		// The request runs in the background while a loading dialog shows. This loop polls up to
		// 1000 times every 10 ms, about 10 seconds, running the looper each time until the engine
		// clears the dialog.
		for (int i = 0; i < 1000 && ClientEngine.getInstance().loadingDialog != null; i++) {
			Thread.sleep(10);
			idle();
		}
		assertNull(ClientEngine.getInstance().loadingDialog);
	}

	@Test
	public void netConnectPostsBodyAndHeadersToServer() throws Exception {
		// Port 0 lets the server pick a free port, which port() reports back.
		PayServerStub server = new PayServerStub(0);
		server.start();
		try {
			startApp();
			// The stored server_url is used because ResponseBuilder reads it before the built-in
			// address.
			DictionaryUtil.putString(ctx(), "server_url", "http://127.0.0.1:" + server.port() + "/pay");
			// body becomes the POST body and each header pair a request header. The number 5
			// arrives as the string "5", and the server reports header names in lower case.
			String req = "{\"body\":[{\"a\":1}],\"header\":{\"X-Sign\":\"s1\",\"n\":5}}";
			fromPage("netConnect", req, "n1");
			awaitLoading();
			Dialog shown = ShadowDialog.getLatestDialog();
			// A LoadingDialog was shown during the request and is hidden once the reply has
			// arrived.
			assertTrue(shown instanceof LoadingDialog && ShadowDialog.getShownDialogs().contains(shown));
			assertFalse(shown.isShowing());
			JSONObject data = replyData("n1");
			assertEquals(1, data.getJSONArray("received").getJSONObject(0).getInt("a"));
			assertEquals("s1", data.getJSONObject("headers").getString("x-sign"));
			assertEquals("5", data.getJSONObject("headers").getString("n"));

			// netAsynConnect shows no new dialog: the latest dialog is still the earlier one, and
			// the reply is already there after fromPage's idle.
			fromPage("netAsynConnect", "{\"body\":[2],\"header\":{}}", "n2");
			assertSame(shown, ShadowDialog.getLatestDialog());
			assertEquals(2, replyData("n2").getJSONArray("received").getInt(0));
			// With no body, the server receives nothing and reports an empty string.
			fromPage("netAsynConnect", "{\"header\":{}}", "n4");
			assertEquals("", replyData("n4").getString("received"));
		} finally {
			server.stop();
		}
		int closed;
		// Binding to port 0 and then closing the socket leaves a port that is most likely unused,
		// so the next request fails to connect.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		DictionaryUtil.putString(ctx(), "server_url", "http://127.0.0.1:" + closed + "/pay");
		fromPage("netConnect", "{\"body\":[],\"header\":{}}", "n3");
		awaitLoading();
		// A failed request still replies with its callback id, but with no data.
		JSONObject r = reply();
		assertEquals("n3", r.getString("responseId"));
		assertFalse(r.has("data"));
	}

	@Test
	public void saveLocalIsReadBackAfterRestart() throws Exception {
		startApp();
		// The value is stored as JSON under key and survives a restart of the engine; nested
		// objects come back as objects.
		fromPage("saveLocal", "{\"key\":\"prefs\",\"value\":{\"a\":\"1\",\"b\":{\"c\":2}}}", null);
		ClientEngine.instance = null;
		startApp();
		fromPage("readLocal", "{\"key\":\"prefs\"}", "r1");
		JSONObject data = replyData("r1");
		assertEquals("1", data.getString("a"));
		assertEquals(2, data.getJSONObject("b").getInt("c"));
		// An unknown key replies with an empty object.
		fromPage("readLocal", "{\"key\":\"unknown\"}", "r2");
		assertEquals(0, replyData("r2").length());
		// A value that is not an object reads back as an empty object.
		fromPage("saveLocal", "{\"key\":\"prefs\",\"value\":\"x\"}", null);
		fromPage("readLocal", "{\"key\":\"prefs\"}", "r3");
		assertEquals(0, replyData("r3").length());
	}

	@Test
	@Config(qualifiers = "w400dp-h700dp-mdpi")
	public void systemInfoIsCachedAndShownInAboutUs() throws Exception {
		HomeController home = startApp();
		fromPage("getSystemInfo", null, "s1");
		JSONObject info = replyData("s1");
		assertEquals("Android", info.getString("platform"));
		assertEquals(Build.VERSION.RELEASE, info.getString("os"));
		assertTrue(info.getString("model").contains(Build.MODEL));
		DisplayMetrics m = home.getResources().getDisplayMetrics();
		// resolution is reported as width*height in pixels.
		assertEquals(m.widthPixels + "*" + m.heightPixels, info.getString("resolution"));
		assertTrue(info.getString("resolution").startsWith("400*"));
		assertEquals("1.0.0", info.getString("version"));
		// The first call builds systemInfo. The second reuses the same object and sends an
		// identical reply.
		JSONObject cached = ClientEngine.getInstance().systemInfo;
		fromPage("getSystemInfo", null, "s2");
		assertSame(cached, ClientEngine.getInstance().systemInfo);
		assertEquals(info.toString(), replyData("s2").toString());

		// The about screen shows the same version string.
		home.gotoAboutUs(null);
		Activity about = launchNext(home);
		assertTrue(((Button) about.findViewById(R.id.about_us_btn_version)).getText().toString().contains("1.0.0"));
	}

	@Test
	public void openUrlOpensViewerAndReplies() throws Exception {
		HomeController home = startApp();
		fromPage("openUrl", "{\"url\":\"www.example.cn/a\"}", "o1");
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.example.cn/a", i.getDataString());
		assertEquals(0, replyData("o1").length());
		// A url that already starts with https is passed on unchanged.
		fromPage("openUrl", "{\"url\":\"https://example.cn\"}", "o2");
		assertEquals("https://example.cn", shadowOf(home).getNextStartedActivity().getDataString());

		// A missing url and an unknown action open nothing and send nothing back to the page.
		String before = lastSent();
		fromPage("openUrl", "{}", "o3");
		fromPage("noSuchAction", "{}", "o4");
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(before, lastSent());
	}

	@Test
	public void exitClosesEveryScreen() throws Exception {
		HomeController home = startApp();
		Activity setup = showScene("{\"name\":\"SetupHome\"}");
		// exit finishes the current screen with result code 50. Each parent that receives that
		// code finishes as well, down to the launcher, and the stack ends up empty.
		fromPage("exit", null, null);
		assertTrue(setup.isFinishing());
		assertEquals(50, shadowOf(setup).getResultCode());
		// Each result is handed back by hand, as Android would deliver it when the child finishes.
		returnResult(home, setup);
		assertTrue(home.isFinishing());
		returnResult(welcome, home);
		assertTrue(welcome.isFinishing());
		assertTrue(ClientEngine.getInstance().controllerStack.isEmpty());
	}

	@Test
	public void keychainAndTokenAreStoredEncrypted() throws Exception {
		startApp();
		Context c = ctx();
		// Seeds a secure value that the update below is expected to delete.
		SecureStorage.writeSecure(c, "gone", "old");
		// Each pair is written encrypted. The first key is stored under username, and an empty
		// value deletes its key.
		fromPage("updateKeychain", "[{\"key\":\"userName-allinpaylife\",\"value\":\"13800000000\"},"
				+ "{\"key\":\"pwd\",\"value\":\"p@ss\"},{\"key\":\"gone\",\"value\":\"\"}]", null);
		assertEquals("13800000000", SecureStorage.readSecure(c, "username"));
		assertEquals("p@ss", SecureStorage.readSecure(c, "pwd"));
		// readRaw returns the stored text, which differs from the plain value; readSecure returns
		// the decrypted value.
		assertNotNull(SecureStorage.readRaw(c, "pwd"));
		assertNotEquals("p@ss", SecureStorage.readRaw(c, "pwd"));
		assertNull(SecureStorage.readRaw(c, "gone"));

		// saveToken stores mobile as username and the customer name under realname followed by the
		// mobile, both encrypted.
		fromPage("saveToken", "{\"mobile\":\"13900000000\",\"customerName\":\"王五\"}", null);
		assertEquals("13900000000", SecureStorage.readSecure(c, "username"));
		assertEquals("王五", SecureStorage.readSecure(c, "realname13900000000"));
		assertNotEquals("王五", SecureStorage.readRaw(c, "realname13900000000"));
	}

	@Test
	public void sendActionLoadsCallOnMainThread() throws Exception {
		HomeController home = startApp();
		// onBankCard sends Home.showBankCardList() to the page directly on the main thread.
		home.onBankCard(null);
		assertEquals("javascript:Home.showBankCardList()", lastSent());
		// sendAction called from another thread queues the load: the address stays unchanged until
		// idle runs it, and the object appears as its JSON text inside the call.
		onOtherThread(() -> {
			try {
				BaseController.sendAction("Fn.go", new JSONObject("{\"a\":[1,\"x\"]}"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertNotEquals("javascript:Fn.go({\"a\":[1,\"x\"]})", lastSent());
		idle();
		assertEquals("javascript:Fn.go({\"a\":[1,\"x\"]})", lastSent());
	}
}
