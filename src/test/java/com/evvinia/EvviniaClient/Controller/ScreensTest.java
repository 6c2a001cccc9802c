/*
 * Robolectric tests for the settings, about-us, description and public web-page screens. They use
 * AppTestBase's startApp, showScene, fromPage, sent and lastSent together with HomeTest's click,
 * which is given a button's text. The web-page tests drive DistributeIndexController through
 * ShadowWebView and advance the main looper by fixed durations, because link handling and exit
 * callbacks run only after a delay.
 */
package com.evvinia.EvviniaClient.Controller;

import static com.evvinia.EvviniaClient.Controller.HomeTest.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvinia.EvviniaClient.AppTestBase;
import com.evvinia.EvviniaClient.util.SecureStorage;
import com.evvinia.daren.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** Settings, about us, description, help and the public web page. */
public class ScreensTest extends AppTestBase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the button and opens the screen it asks for, checking its class and title. */
	static Activity opens(Activity from, String button, Class<?> screen, int title) {
		click(from, button);
		// The screen started by the click must be exactly the expected class, and its title is
		// read from the shared base_title view.
		Activity next = launchNext(from);
		assertEquals(screen, next.getClass());
		assertEquals(next.getString(title), text(next, R.id.base_title));
		return next;
	}

	@Test
	public void setupHomeOpensAboutUsClientServiceAndHelp() {
		startApp();
		Activity setup = showScene("{'name':'SetupHome'}");
		fromPage("getSystemInfo", null, "1");
		opens(setup, "关于我们", AboutUsController.class, R.string.title_AboutUs);
		Activity service = opens(setup, "客户服务", com.evvinia.EvviniaClient.Controller.Help.ClientServiceController.class, R.string.title_ClientService);
		assertEquals(service.getString(R.string.client_service_text), text(service, R.id.client_service_lb_text));
		Activity help = opens(setup, "帮助中心", com.evvinia.EvviniaClient.Controller.Help.HelpController.class, R.string.title_Help);
		assertEquals(help.getString(R.string.help_text), text(help, R.id.help_lb_text));
	}

	@Test
	public void userInfoSetupNamesTheGestureButtonByTheStoredGestureAndLeadsOn() throws Exception {
		startApp();
		// saveToken stores the mobile that later forms the gesture key gesture_pwd plus the mobile
		// number.
		fromPage("saveToken", "{'mobile':'13800000000','customerName':'Li'}", null);
		Activity setup = showScene("{'name':'Setup'}");
		// With no stored gesture the button carries the set-gesture text and sends gesStatus
		// "set".
		click(setup, setup.getString(R.string.user_info_setup_setGesture_text));
		assertEquals("set", sent("SetupIndex.retrieveGesturePwd").getString("gesStatus"));
		click(setup, "找回支付密码");
		assertNull(sent("SetupIndex.retrievePaypwd"));
		click(setup, "修改登录密码");
		// Each password-change button must start a screen whose class name ends with the given
		// suffix.
		assertTrue(HomeTest.next(setup).endsWith(".LoginpwdModifiedIndexController"));
		click(setup, "修改支付密码");
		assertTrue(HomeTest.next(setup).endsWith(".PaypwdModifiedIndexController"));

		// After a value is stored under the gesture key the scene is shown again, so the button
		// reads the modify text and sends "modify".
		SecureStorage.writeSecure(setup, "gesture_pwd13800000000", "stored");
		setup = showScene("{'name':'Setup'}");
		click(setup, setup.getString(R.string.user_info_setup_modifyGesture_text));
		assertEquals("modify", sent("SetupIndex.retrieveGesturePwd").getString("gesStatus"));
	}

	@Test
	public void aboutUsShowsTheVersionAndSendsItsEvents() throws Exception {
		HomeController home = startApp();
		Activity about = opens(home, "关于我们", AboutUsController.class, R.string.title_AboutUs);
		// The version button must show the installed versionName formatted into the
		// about_us_version string.
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		assertEquals(about.getString(R.string.about_us_version, version), text(about, R.id.about_us_btn_version));
		about.findViewById(R.id.about_us_btn_version).performClick();
		// The version, update-check and agreement buttons each post a null payload.
		assertNull(sent("SetupIndex.presentVersionInfo"));
		click(about, "检查更新");
		assertNull(sent("SetupIndex.reqVerifyVer"));
		click(about, "用户服务协议");
		assertNull(sent("SetupIndex.presentClientService"));
	}

	@Test
	public void descriptionShowsTheTitleAndTheContentOrTheAssetFile() throws Exception {
		startApp();
		Activity terms = showScene("{'name':'UserService','title':'Terms','data':{'content':'Be kind.'}}");
		assertEquals("Terms", text(terms, R.id.base_title));
		assertEquals("Be kind.", text(terms, R.id.description_lb_desc));
		Activity cvv = showScene("{'name':'CVVTwo','title':'CVV2','data':{'file':'registerAgreement'}}");
		assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/files/registerAgreement.txt")), StandardCharsets.UTF_8),
				text(cvv, R.id.description_lb_desc));
	}

	@Test
	public void publicWebPageLoadsBrowsesAndAnswersTheAppsLinks() {
		startApp();
		DistributeIndexController web = (DistributeIndexController) showScene(
				"{'name':'PublicWebView','data':{'url':'http://shop.test/a','exit':'PublicAccountList.onExit'}}");
		ShadowWebView page = shadowOf(web.webView);
		assertEquals("http://shop.test/a", page.getLastLoadedUrl());
		// The progress bar shows while loading and hides only once progress reaches 100; at 60 it
		// stays visible.
		assertEquals(View.VISIBLE, web.progressBar.getVisibility());
		page.getWebChromeClient().onProgressChanged(web.webView, 60);
		assertEquals(View.VISIBLE, web.progressBar.getVisibility());
		page.getWebChromeClient().onProgressChanged(web.webView, 100);
		assertEquals(View.GONE, web.progressBar.getVisibility());

		// An http link is loaded in the same web view.
		page.getWebViewClient().shouldOverrideUrlLoading(web.webView, "http://shop.test/b");
		assertEquals("http://shop.test/b", page.getLastLoadedUrl());
		// With two history entries both the back button and hardware back go back in the page (two
		// goBack calls) instead of closing the screen.
		page.pushEntryToHistory("http://shop.test/a");
		page.pushEntryToHistory("http://shop.test/b");
		click(web, "后退");
		assertEquals(1, page.getGoBackInvocations());
		click(web, "前进");
		assertEquals(1, page.getGoForwardInvocations());
		click(web, "刷新");
		assertEquals(1, page.getReloadInvocations());
		web.onBackPressed();
		assertEquals(2, page.getGoBackInvocations());
		assertFalse(web.isFinishing());

		// A link with the app's own scheme is not loaded; after a delay its query is decoded
		// (a%26b becomes a&b) and sent as JSON, action=login to onLogin and a link with only
		// orderNo to onPay.
		page.getWebViewClient().shouldOverrideUrlLoading(web.webView, "allinpayclient://do?action=login&token=a%26b");
		assertEquals("http://shop.test/b", page.getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("javascript:PublicAccountList.onLogin({\"action\":\"login\",\"token\":\"a&b\"})", lastSent());
		page.getWebViewClient().shouldOverrideUrlLoading(web.webView, "allinpayclient://do?orderNo=7");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("javascript:PublicAccountList.onPay({\"orderNo\":\"7\"})", lastSent());

		// The bar is hidden by hand first to prove that a page-requested load shows it again
		// within 50 ms.
		fromPage("setProperty", "{'controller':'PublicWebView','params':[{'name':'webView','load':'http://shop.test/c'}]}", null);
		web.progressBar.setVisibility(View.GONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals("http://shop.test/c", page.getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.progressBar.getVisibility());

		// action=exit finishes the screen without loading anything, and after a further delay
		// calls the exit function from the scene data with no arguments.
		page.getWebViewClient().shouldOverrideUrlLoading(web.webView, "allinpayclient://do?action=exit");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(web.isFinishing());
		assertEquals("http://shop.test/c", page.getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("javascript:PublicAccountList.onExit()", lastSent());
	}

	@Test
	public void hardwareBackLeavesTheWebPageWithoutHistoryAndExitWithoutActionOnlyCloses() {
		startApp();
		DistributeIndexController web = (DistributeIndexController) showScene("{'name':'PublicWebView','data':{'url':'http://shop.test/a'}}");
		// With no history, hardware back finishes the screen.
		web.onBackPressed();
		assertTrue(web.isFinishing());
		web = (DistributeIndexController) showScene("{'name':'PublicWebView','data':{'url':'http://shop.test/a'}}");
		String before = lastSent();
		// With no exit function in the data, close only finishes the screen and sends nothing new.
		click(web, "关闭");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(web.isFinishing());
		assertEquals(before, lastSent());
	}
}
