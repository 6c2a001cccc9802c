/*
 * Checks the native home screen: page-driven labels and visibility, the product pager and its dot
 * indicator, the buttons that start activities or send Home events, quitting on back, the wallet
 * slide and the first-visit guide. Helpers find views by their exact text, read the next started
 * activity, fake window focus, and record the colours of drawn circles through a recording Canvas.
 * The LoadedUrls shadow records every URL given to a WebView, so a test can see which scripts a
 * fresh start loads.
 */
package com.evvinia.EvviniaClient.Controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.EvviniaClient.AppTestBase;
import com.evvinia.EvviniaClient.JsBridge2;
import com.evvinia.EvviniaClient.Widget.GuideView.GuideLayout;
import com.evvinia.EvviniaClient.util.SecureStorage;
import com.evvinia.daren.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

public class HomeTest extends AppTestBase {

	/** The visible view showing exactly this text. */
	static View byText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches substrings without regard to case, so the loop keeps only an
		// exact match. If none is found, the assertion error names the text.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (text.contentEquals(((TextView) v).getText())) {
				return v;
			}
		}
		throw new AssertionError(text);
	}

	static void click(Activity a, String text) {
		byText(a, text).performClick();
		idle();
	}

	static String next(Activity a) {
		// Returns the class name of the next activity the screen started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Hands the laid-out screen the window focus and lets 100 ms pass. */
	static void layOut(Activity a) {
		// Some home behaviour waits for window focus, so this grants it and then advances the main
		// looper by 100 ms.
		a.onWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The colours of the circles the view draws. */
	static List<Integer> circles(View v) {
		final List<Integer> colors = new ArrayList<Integer>();
		// Records each drawCircle colour in drawing order; nothing needs to appear in the 1 by 1
		// bitmap.
		v.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float x, float y, float r, Paint p) {
				colors.add(p.getColor());
			}
		});
		return colors;
	}

	static GuideLayout guide(Activity a) {
		ViewGroup root = (ViewGroup) a.getWindow().getDecorView();
		// The guide overlay is expected to be the decor view's last child; any other view there
		// yields null.
		View last = root.getChildAt(root.getChildCount() - 1);
		return last instanceof GuideLayout ? (GuideLayout) last : null;
	}

	@Test
	public void homeOpensWithoutTitleAndTheNamedViewsTakeThePagesProperties() {
		HomeController home = startApp();
		assertEquals(View.GONE, home.findViewById(R.id.base_title_bar).getVisibility());
		assertNotNull(home.findViewById(R.id.home_table_layout));
		assertEquals("javascript:Home.onShow()", lastSent());
		// Page names map to views: nameLabel to home_lb_realname, mobileLabel to home_lb_mobile,
		// and btn_login and btn_logout to the two buttons. hidden true hides a view and false
		// shows it.
		fromPage("setProperty", "{'controller':'Home','params':[{'name':'nameLabel','text':'Li Lei'},"
				+ "{'name':'mobileLabel','text':'13800000000'},{'name':'btn_login','hidden':true},"
				+ "{'name':'btn_logout','hidden':false}]}", null);
		assertEquals("Li Lei", ((TextView) home.findViewById(R.id.home_lb_realname)).getText().toString());
		assertEquals("13800000000", ((TextView) home.findViewById(R.id.home_lb_mobile)).getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.home_btn_login).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_btn_logout).getVisibility());
		// Shown again (the page shows Home while it is on top): onShow once more.
		home.findViewById(R.id.home_btn_logout).performClick();
		// Showing Home while it is already on top sends onShow again.
		fromPage("showScene", "{'name':'Home'}", null);
		assertEquals("javascript:Home.onShow()", lastSent());
	}

	@Test
	public void productListBecomesTurningPagesAndTilesOpenProducts() {
		HomeController home = startApp();
		// Each product becomes a pager page. The test checks only the image URI requested for a
		// page, not a loaded image.
		fromPage("setProperty", "{'params':[{'name':'appList','appProductList':["
				+ "{'appId':'A1','img':'http://127.0.0.1:1/a.png'},{'appId':'A2','img':'http://127.0.0.1:1/b.png'}]}]}", null);
		layOut(home);
		assertEquals(2, home.adsPager.getAdapter().getCount());
		View page = home.adsPager.getChildAt(0);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) page).startsWith("http://127.0.0.1:1/a.png"));
		page.performClick();
		// Tapping a page opens its product with platform "01" and mobile true.
		assertEquals("javascript:App.onOpen({\"appId\":\"A1\",\"platform\":\"01\",\"mobile\":true})", lastSent());
		assertEquals(0, home.adsPager.getCurrentItem());
		// The host never shows its windows; the pager hears of it as it would when Home is shown.
		home.adsPager.dispatchWindowVisibilityChanged(View.VISIBLE);
		// Once the pager is visible, 4000 ms of looper time move it from page 0 to page 1. The
		// indicator then draws two dots, the current one white and the other a different colour.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(1, home.adsPager.getCurrentItem());
		List<Integer> dots = circles(home.adsIndicator);
		assertEquals(2, dots.size());
		assertEquals(0xFFFFFFFF, (int) dots.get(1));
		assertNotEquals(dots.get(0), dots.get(1));

		// Fixed tiles are found by tag and open fixed app ids. The home_wdsc tile goes through
		// Home.showMyHide instead of App.onOpen.
		home.getWindow().getDecorView().findViewWithTag("home_wyyh").performClick();
		assertEquals("javascript:App.onOpen({\"appId\":\"2013112610029\",\"platform\":\"01\",\"mobile\":true})", lastSent());
		home.getWindow().getDecorView().findViewWithTag("home_wdsc").performClick();
		assertEquals("javascript:Home.showMyHide({\"appId\":\"2013112610033\",\"platform\":\"01\",\"mobile\":true})", lastSent());
		// A null product list empties the pager.
		fromPage("setProperty", "{'params':[{'name':'appList','appProductList':null}]}", null);
		assertEquals(0, home.adsPager.getAdapter().getCount());
	}

	@Test
	public void buttonsOpenNativeScreensOrSendHomeEvents() throws Exception {
		HomeController home = startApp();
		// Each pair is a button label and the class-name suffix of the activity that a click on it
		// must start.
		String[][] screens = {{"缴费", ".FeeGroupController"}, {"消费记录", ".RecordGroupController"},
				{"关于我们", ".AboutUsController"}, {"帮助", ".HelpController"}, {"登录", ".LoginController"},
				{"我的", ".UserInfoController"}};
		for (String[] s : screens) {
			click(home, s[0]);
			assertTrue(s[0], next(home).endsWith(s[1]));
		}
		// These labels send Home events instead of starting activities.
		String[][] events = {{"银行卡", "showBankCardList"}, {"储值卡", "showCardList"}, {"我的卡券", "showTicketList"},
				{"设置", "showSetup"}, {"安全设置", "showSafeSet"}, {"账户", "goAccount"}, {"交易记录", "viewTransactionRecord"}};
		for (String[] e : events) {
			click(home, e[0]);
			assertNull(sent("Home." + e[1]));
		}
		// Logout sends the dialog texts from resources to the page and starts no activity.
		home.findViewById(R.id.home_btn_logout).performClick();
		JSONObject logout = sent("Home.onLogoutButtonClicked");
		assertEquals(home.getString(R.string.home_java_onLogout_alert_message), logout.getString("msg"));
		assertEquals(home.getString(R.string.home_java_onLogout_alert_PositiveButton), logout.getString("positiveButtonText"));
		assertEquals(home.getString(R.string.home_java_onLogout_alert_NegativeButton), logout.getString("negativeButtonText"));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** Every URL a WebView is given, in order. */
	@Implements(WebView.class)
	public static class LoadedUrls extends ShadowWebView {
		final List<String> urls = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// Records the URL before delegating, so the shadow's normal loading still happens.
			urls.add(url);
			super.loadUrl(url);
		}
	}

	@Test
	@Config(shadows = LoadedUrls.class)
	public void backAsksToQuitAndConfirmingEndsTheAppAndAStartAgainLoadsHomesScripts() {
		HomeController home = startApp();
		// Back asks before quitting. The negative button keeps Home open, and the positive one
		// finishes it with result code 50.
		home.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(home.isFinishing());
		assertEquals(50, shadowOf(home).getResultCode());
		// Passing that result to the welcome activity finishes it too.
		returnResult(welcome, home);
		assertTrue(welcome.isFinishing());
		startApp();
		String urls = ((LoadedUrls) Shadow.extract(JsBridge2.getInstance().webView)).urls.toString();
		// The URLs contain JSON-escaped slashes, which is why the expected text includes
		// backslashes.
		assertTrue(urls, urls.contains("JavaScript\\/Home.js") && urls.contains("JavaScript\\/PublicAccount\\/list.js"));
	}

	@Test
	public void walletSlidesUpOnOneTapAndBackOnTheNext() {
		HomeController home = startApp();
		layOut(home);
		View wallet = home.findViewById(R.id.home_container_wallet_layout);
		int margin = ((ViewGroup.MarginLayoutParams) wallet.getLayoutParams()).topMargin;
		// The slide is the wallet's top minus 5, capped at 420: a top of 300 slides 295, and a top
		// of 600 slides 420. The first tap lowers topMargin by that amount and the second restores
		// it.
		int slide = Math.min(wallet.getTop() - 5, 420);
		click(home, "钱包");
		assertEquals(margin - slide, ((ViewGroup.MarginLayoutParams) wallet.getLayoutParams()).topMargin);
		click(home, "钱包");
		assertEquals(margin, ((ViewGroup.MarginLayoutParams) wallet.getLayoutParams()).topMargin);
	}

	@Test
	public void guideShowsOnTheFirstVisitOnlyAndLaterVisitsAskForTheStoredGesture() throws Exception {
		HomeController home = startApp();
		layOut(home);
		GuideLayout guide = guide(home);
		// The guide holds three images over the ads, the table layout and the wallet. Each is
		// placed on its target's global visible rect, and only the first image's bottom is left
		// unchecked.
		assertEquals(3, guide.getChildCount());
		Rect target = new Rect();
		int[] ids = {R.id.home_ads, R.id.home_table_layout, R.id.home_container_wallet_layout};
		for (int i = 0; i < 3; i++) {
			home.findViewById(ids[i]).getGlobalVisibleRect(target);
			View image = guide.getChildAt(i);
			assertNotNull(((ImageView) image).getDrawable());
			assertEquals(target.left, image.getLeft());
			assertEquals(target.top, image.getTop());
			assertEquals(target.right, image.getRight());
			if (i > 0) {
				assertEquals(target.bottom, image.getBottom());
			}
		}
		// A tap on the guide removes it.
		guide.performClick();
		assertNull(guide(home));

		fromPage("saveToken", "{'mobile':'13800000000','customerName':'Li'}", null);
		// A later start shows no guide. With no stored gesture it starts no lock screen either.
		HomeController again = startApp();
		layOut(again);
		assertNull(guide(again));
		assertNull(shadowOf(again).getNextStartedActivity());
		// Once a gesture is stored for the mobile, the next start opens the lock screen in verify
		// mode, iPwdState "1", carried in the formData extra.
		SecureStorage.writeSecure(again, "gesture_pwd13800000000", "stored");
		again = startApp();
		layOut(again);
		assertNull(guide(again));
		Intent lock = shadowOf(again).getNextStartedActivity();
		assertEquals(GestureLockController.class.getName(), lock.getComponent().getClassName());
		assertEquals("1", new JSONObject(lock.getStringExtra(again.getString(R.string.intent_extra_name_formData)))
				.getJSONObject("data").getString("iPwdState"));
	}
}
