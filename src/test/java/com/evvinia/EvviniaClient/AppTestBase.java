/*
 * Shared helpers for the app tests: start the app, follow screen changes, send page messages and
 * read what was sent back. Every helper that triggers work runs the main looper afterwards,
 * because the app posts its UI changes and replies there, and assertions should only run after
 * that. The engine singleton is cleared before each test so that every test starts a fresh engine.
 */
package com.evvinia.EvviniaClient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evvinia.EvviniaClient.Controller.HomeController;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app in Robolectric the way Android would: the launcher first, then each screen the app
 * asks for, and messages from the page through the JSResponser object.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Kept so that tests can later hand results back to the launcher.
	 */
	protected WelcomeScreen welcome;

	@Before
	public void newEngine() {
		// Clearing the singleton makes the next start build a new engine. Tests that restart
		// partway through clear it again themselves.
		ClientEngine.instance = null;
	}

	/** Starts the launcher, lets it run HomeLaunchTask and opens the Home screen it asks for. */
	protected HomeController startApp() {
		welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
		// Runs the tasks the launcher posted, which end with it asking for the next screen.
		idle();
		return (HomeController) launchNext(welcome);
	}

	/** Opens the screen that the given activity last asked for, with the intent it gave. */
	protected static Activity launchNext(Activity from) {
		// getNextStartedActivity consumes the intent, so the next call sees the following one.
		// When nothing was started it gives null, and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The class is loaded by the name in the intent's component, so any screen can be
			// built with the exact intent the app sent, extras included.
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			// An unknown class name fails the test.
			throw new AssertionError(e);
		}
	}

	/** A message from the page: JSResponser.call(action, data, callbackId), then the main loop runs. */
	protected static void fromPage(String action, String data, String callbackId) {
		JsBridge2.getInstance().jsResponder.call(action, data, callbackId);
		idle();
	}

	/** The page's showScene message; returns the screen that opens. */
	protected static Activity showScene(String message) {
		fromPage("showScene", message, null);
		// The controller the engine holds is the screen that asked for the next one.
		return launchNext(ClientEngine.getInstance().controller);
	}

	/** What the native side last sent to the page. */
	protected static String lastSent() {
		// getLastLoadedUrl gives the last javascript: address loaded into the bridge's WebView.
		return shadowOf(JsBridge2.getInstance().webView).getLastLoadedUrl();
	}

	/** The data of the last call sent to the page, which must call fn; null when it has none. */
	protected static JSONObject sent(String fn) throws JSONException {
		String url = lastSent(), head = "javascript:" + fn + "(";
		assertTrue(url, url.startsWith(head));
		// Strips "javascript:fn(" and the last character. For example, "javascript:Home.onShow()"
		// with fn "Home.onShow" leaves an empty body, so null is returned.
		String body = url.substring(head.length(), url.length() - 1);
		return body.isEmpty() ? null : new JSONObject(body);
	}

	/** Hands the child's result to the parent that started it. */
	protected static void returnResult(Activity parent, Activity child) {
		// Delivers the child's intent, result code and result data to the parent, as Android does
		// when a started child finishes.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	protected static void idle() {
		// Runs every task queued on the main looper, so posted work and replies are done before
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
