/*
 * Exercises the gesture lock screen in set (iPwdState 0), verify (1) and modify (20) modes.
 * Patterns are drawn with real touch events on its lock view, and the tests check the hints, the
 * drawn error text, secure storage and the JavaScript calls sent back. A pattern is written as a
 * string of digits 0 to 8, numbering a 3 by 3 grid row by row. loggedIn parks a cipher key and a
 * login password on the ClientEngine singleton, and set mode is expected to move them into storage
 * under keys ending in the mobile number. stored prepares that state for the other tests.
 */
package com.evvinia.EvviniaClient.Controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evvinia.EvviniaClient.AppTestBase;
import com.evvinia.EvviniaClient.ClientEngine;
import com.evvinia.EvviniaClient.GestureLock.GestureLockView;
import com.evvinia.EvviniaClient.Widget.LoadingDialog;
import com.evvinia.EvviniaClient.crypto.CipherHelper;
import com.evvinia.EvviniaClient.util.SecureStorage;
import com.evvinia.daren.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;

public class GestureLockTest extends AppTestBase {

	static final String USER = "13800000000";

	/** Draws the pattern through the nodes' centres with real touch events. */
	static void draw(GestureLockController lock, String nodes) {
		GestureLockView v = lock.lockView;
		// The grid is a square of side min(width, height), centred in the view. A 480 by 800 view
		// gives cell 160, left 0 and top (800 - 480) / 2 = 160.
		float cell = Math.min(v.getWidth(), v.getHeight()) / 3F;
		float left = (v.getWidth() - cell * 3) / 2, top = (v.getHeight() - cell * 3) / 2;
		long t = SystemClock.uptimeMillis();
		// Sends one event more than there are nodes: DOWN on the first node, MOVE through the
		// rest, and a final UP on the last node, because the index is clamped.
		for (int i = 0; i <= nodes.length(); i++) {
			int n = nodes.charAt(Math.min(i, nodes.length() - 1)) - '0';
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == nodes.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Node n sits in column n % 3 and row n / 3, so node 5 is at x = left + 2.5 cells and
			// y = top + 1.5 cells. Event times rise by 1 ms from the shared down time.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, left + cell * (n % 3 + 0.5F), top + cell * (n / 3 + 0.5F), 0));
		}
		idle();
	}

	/** The text the view draws. */
	static String drawnText(View v) {
		final StringBuilder text = new StringBuilder();
		// A 1 by 1 bitmap is enough, because the subclass only records the drawText calls and
		// nothing needs to be visible.
		v.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String s, float x, float y, Paint p) {
				text.append(s);
			}
		});
		return text.toString();
	}

	static String hint(GestureLockController lock) {
		return lock.hintLabel.getText().toString();
	}

	/** Lets the screen's closing thread and its delayed finish run; true when the screen closed. */
	static boolean closes(GestureLockController lock, int ms) throws InterruptedException {
		// Polls in 100 ms steps. Each step sleeps real time so the closing thread can run, then
		// advances the paused main looper by 300 ms for the delayed finish. An ms of 3000 allows
		// at most 30 rounds.
		for (int waited = 0; waited < ms && !lock.isFinishing(); waited += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		return lock.isFinishing();
	}

	/** The app started, the user logged in (saveToken) and, as registering does, key and password parked. */
	static void loggedIn() {
		fromPage("saveToken", "{'mobile':'" + USER + "','customerName':'Li Lei'}", null);
		ClientEngine.getInstance().pendingCipherKey = "KEY1";
		ClientEngine.getInstance().pendingLoginPwd = "loginPwd";
	}

	static GestureLockController open(String data) {
		return (GestureLockController) showScene("{'name':'GesturePasswordView','data':" + data + "}");
	}

	/** Stores gesture 0125 the way the set mode does. */
	GestureLockController stored() throws Exception {
		startApp();
		loggedIn();
		// Set mode needs the same pattern twice.
		GestureLockController set = open("{'iPwdState':'0'}");
		draw(set, "0125");
		draw(set, "0125");
		assertTrue(closes(set, 3000));
		return set;
	}

	@Test
	public void setModeDrawsTwiceStoresTheGestureAndTheParkedSecretsThenCallsBack() throws Exception {
		startApp();
		loggedIn();
		GestureLockController lock = open("{'iPwdState':'0','callBackFun':'RegisterDetails.onGestureSet'}");
		assertEquals("Li Lei", ((TextView) lock.findViewById(R.id.gesture_lock_userName)).getText().toString());
		assertEquals(USER, ((TextView) lock.findViewById(R.id.gesture_lock_mobile)).getText().toString());
		// Back is ignored in set mode.
		lock.onBackPressed();
		assertFalse(lock.isFinishing());
		draw(lock, "0125");
		assertEquals(lock.getString(R.string.gesture_lock_hint_01), hint(lock));
		// A second pattern that differs draws the mismatch error and stores nothing. The next two
		// draws of 0125 show that set mode started over.
		draw(lock, "0124");
		assertEquals(lock.getString(R.string.gesture_lock_err_1), drawnText(lock.lockView));
		assertNull(SecureStorage.readRaw(lock, "gesture_pwd" + USER));
		draw(lock, "0125");
		draw(lock, "0125");
		String stored = SecureStorage.readRaw(lock, "gesture_pwd" + USER);
		// The stored value is not the plain pattern; it is checked through CipherHelper. The login
		// password is encrypted with the pattern's bytes.
		assertFalse(stored.contains("0125"));
		assertTrue(CipherHelper.getInstance().verify(stored, "0125".getBytes()));
		assertEquals("KEY1", SecureStorage.readSecure(lock, "ciper_key" + USER));
		assertEquals("loginPwd", SecureStorage.readDecrypted(lock, "login_pwd" + USER, "0125".getBytes()));
		// The parked secrets are cleared once they are stored.
		assertNull(ClientEngine.getInstance().pendingCipherKey);
		assertNull(ClientEngine.getInstance().pendingLoginPwd);
		assertEquals("javascript:RegisterDetails.onGestureSet()", lastSent());
		assertTrue(closes(lock, 3000));
	}

	@Test
	public void verifyModeLogsInWithTheRightGestureOnceNoLoadingDialogIsUp() throws Exception {
		stored();
		GestureLockController lock = open("{'iPwdState':'1'}");
		lock.onBackPressed();
		assertFalse(lock.isFinishing());
		draw(lock, "0124");
		// A wrong pattern in verify mode reports 4 tries left.
		assertEquals(lock.getString(R.string.gesture_lock_err_2, 4), drawnText(lock.lockView));
		// While ClientEngine holds a loading dialog, the screen sends the login but stays open. It
		// closes only after the dialog field is set back to null.
		ClientEngine.getInstance().loadingDialog = new LoadingDialog(lock);
		draw(lock, "0125");
		// Strips the javascript:LoginIndex.onLogin(...) wrapper so the argument can be parsed as
		// JSON.
		JSONObject login = new JSONObject(lastSent().replaceAll("^javascript:LoginIndex.onLogin\\((.*)\\)$", "$1"));
		assertEquals(USER, login.getString("userName"));
		assertEquals("loginPwd", login.getString("pwd"));
		assertEquals("KEY1", login.getString("ciperKey"));
		assertEquals(6, login.getInt("len"));
		assertEquals("1", login.getString("gesPwdStatus"));
		assertFalse(closes(lock, 1200));
		ClientEngine.getInstance().loadingDialog = null;
		assertTrue(closes(lock, 3000));
	}

	@Test
	public void theFifthWrongGestureGoesToTheForgetFlow() throws Exception {
		stored();
		GestureLockController lock = open("{'iPwdState':'1'}");
		// Four wrong draws leave one try. The fifth sends the forgotten-gesture call and closes
		// the screen.
		for (int i = 0; i < 4; i++) {
			draw(lock, "876");
		}
		assertEquals(lock.getString(R.string.gesture_lock_err_2, 1), drawnText(lock.lockView));
		assertFalse(lock.isFinishing());
		draw(lock, "876");
		assertEquals("javascript:LoginIndex.retrieveGesturePwd()", lastSent());
		assertTrue(closes(lock, 3000));
	}

	@Test
	public void modifyModeChecksTheOldGestureThenSetsANewOneKeepingTheLoginPassword() throws Exception {
		stored();
		GestureLockController lock = open("{'iPwdState':'20','callBackFun':'SetupIndex.onGestureModified'}");
		assertEquals(lock.getString(R.string.title_Gesture_modify), lock.titleView.getText().toString());
		assertEquals(lock.getString(R.string.gesture_lock_hint_20), hint(lock));
		// Modify mode first checks the old pattern, with the same tries-left count. The right one
		// moves to choosing a new pattern (hint_21) and then confirming it (hint_22).
		draw(lock, "3678");
		assertEquals(lock.getString(R.string.gesture_lock_err_2, 4), drawnText(lock.lockView));
		draw(lock, "0125");
		assertEquals(lock.getString(R.string.gesture_lock_hint_21), hint(lock));
		draw(lock, "3678");
		assertEquals(lock.getString(R.string.gesture_lock_hint_22), hint(lock));
		draw(lock, "3678");
		// The new pattern replaces the stored one, and the login password is re-encrypted with the
		// new pattern's bytes.
		assertTrue(CipherHelper.getInstance().verify(SecureStorage.readRaw(lock, "gesture_pwd" + USER), "3678".getBytes()));
		assertEquals("loginPwd", SecureStorage.readDecrypted(lock, "login_pwd" + USER, "3678".getBytes()));
		assertEquals("javascript:SetupIndex.onGestureModified()", lastSent());
		assertTrue(closes(lock, 3000));

		// In mode 21, back closes the screen.
		GestureLockController optional = open("{'iPwdState':'21'}");
		optional.onBackPressed();
		assertTrue(optional.isFinishing());
	}
}
