/*
 * Common base for every screen Activity. onCreate reads the page parameters from the intent,
 * registers the screen with ClientEngine and pushes it onto the controller stack. It then lets the
 * subclass build its layout inside a shared frame with a title bar and footer, and registers the
 * screen's script with JsBridge2. Subclasses must call setContentView from setLayout so that the
 * title, buttons and rootView are filled before initTitleBar runs. Scripts drive views through
 * setProperty, which resolves each named view and passes every other key to handleEvent;
 * subclasses extend both to expose their own widgets, and replies go back through sendAction.
 */
package com.evvinia.EvviniaClient.Controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.evvinia.passguard.PassGuardEdit;

import com.evvinia.EvviniaClient.ClientEngine;
import com.evvinia.EvviniaClient.JsBridge2;
import com.evvinia.EvviniaClient.crypto.CipherHelper;
import com.evvinia.daren.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有页面的基类：解析页面参数、标题栏、页面栈以及与 js 之间的消息。
 */
public abstract class BaseController extends Activity {

	/**
	 * 页面参数，来自 intent 中以 formData 命名的 JSON 文本；没有时为 null
	 */
	protected JSONObject params;
	/**
	 * Bound to the main looper in onCreate, so anything posted to it runs on the UI thread.
	 */
	public Handler handler;
	protected float density;
	protected TextView titleView;
	protected Button backButton;
	protected Button rightButton;
	protected View footerView;
	protected View rootView;
	/**
	 * Read only after setLayout, so a subclass can still change it there; when false, the frame's
	 * title bar is hidden instead of filled.
	 */
	protected boolean showTitleBar = true;
	protected boolean useDefaultTitle = true;
	protected boolean focusLocked;
	protected int focusState = -1;

	protected abstract void setLayout();

	protected abstract String getTitleText();

	protected abstract String getControllerName();

	protected abstract String getJsName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		handler = new Handler(getMainLooper());
		density = getResources().getDisplayMetrics().density;
		params = readParams(getIntent());
		ClientEngine engine = ClientEngine.getInstance();
		engine.attach(this);
		Map<String, BaseController> entry = new HashMap<String, BaseController>();
		entry.put(getControllerName(), this);
		// Each stack entry is a one-key map from controller name to this screen; onClose asks the
		// engine to remove the entry under the same name.
		engine.controllerStack.push(entry);
		// setLayout must come before the title bar step, because the overridden setContentView is
		// what fills titleView and rootView.
		setLayout();
		if (showTitleBar) {
			initTitleBar();
		} else if (rootView != null) {
			// rootView is only set when the subclass went through the overridden setContentView;
			// otherwise nothing is hidden.
			rootView.findViewById(R.id.base_title_bar).setVisibility(View.GONE);
		}
		registerPages();
	}

	/**
	 * Returns null when there is no intent, no formData extra, or text that does not parse as a
	 * JSON object, so every reader of params must handle null.
	 */
	private JSONObject readParams(Intent intent) {
		String formData = intent == null ? null : intent.getStringExtra(getString(R.string.intent_extra_name_formData));
		if (formData == null) {
			return null;
		}
		try {
			return new JSONObject(formData);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 页面布局放在带标题栏与底栏的外框中
	 */
	@Override
	public void setContentView(int layoutResID) {
		ViewGroup frame = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.base_controller, null);
		ViewGroup content = (ViewGroup) frame.findViewById(R.id.base_content);
		// Passing content as parent with attach true places the page layout in the frame's content
		// area and keeps its layout parameters.
		LayoutInflater.from(this).inflate(layoutResID, content, true);
		titleView = (TextView) frame.findViewById(R.id.base_title);
		backButton = (Button) frame.findViewById(R.id.base_btn_back);
		rightButton = (Button) frame.findViewById(R.id.base_btn_right);
		footerView = frame.findViewById(R.id.base_footer);
		rootView = frame;
		super.setContentView(frame);
	}

	protected void initTitleBar() {
		if (useDefaultTitle && titleView != null) {
			titleView.setText(getTitleText());
		}
	}

	/** 注册页面对应的脚本，并告知桥当前页面的脚本名 */
	protected void registerPages() {
		String jsName = getJsName();
		if (jsName != null) {
			JsBridge2.getInstance().register(jsName);
			JsBridge2.getInstance().setControllerJsName(jsName);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Attached again on every resume, so the engine refers to whichever screen is in front,
		// for example after a child screen closes.
		ClientEngine.getInstance().attach(this);
		onShow();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Only params is refreshed; the title and the views built in onCreate stay as they were.
		params = readParams(intent);
	}

	/** 页面每次显示时调用 */
	protected void onShow() {
	}

	/** 再次导航到当前页面时调用 */
	public void refresh() {
		onShow();
	}

	/** 页面关闭时调用，将其移出页面栈 */
	protected void onClose() {
		ClientEngine.getInstance().removeController(getControllerName());
	}

	@Override
	public void finish() {
		// The isFinishing guard keeps a second finish call from running onClose twice.
		if (!isFinishing()) {
			onClose();
		}
		super.finish();
	}

	/** 标题栏返回按钮 */
	public void onBack(View view) {
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 50 表示退出程序：逐层关闭
		if (resultCode == 50) {
			// Passing 50 on as this screen's own result makes its parent repeat the same step, so
			// the whole chain of screens opened with startController closes.
			setResult(50);
			finish();
		}
	}

	public final void startController(Class c) {
		Intent intent = new Intent(this, c);
		// Every screen is started with request code 0; onActivityResult looks only at the result
		// code.
		startActivityForResult(intent, 0);
	}

	/** 向页面脚本发送消息 */
	public static void sendAction(String fn, Object data) {
		JsBridge2.getInstance().sendToJs(fn, data);
	}

	/** 准备密码输入框：设置当前的加密密钥 */
	public static void initPassGuardEdit(Activity activity, PassGuardEdit edit) {
		CipherHelper helper = CipherHelper.getInstance();
		// A key is generated only when none exists and is then reused for every field prepared
		// here until something replaces it.
		if (helper.cipherKey == null) {
			helper.generateKey();
		}
		edit.setCipherKey(helper.cipherKey);
	}

	/**
	 * 设置视图属性：每项形如 {"name": 视图名, 键: 值, ...}，除 name 外的每个键交给 handleEvent；JSON 的 null 交为 null
	 */
	public final void setProperty(JSONArray items) {
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item == null) {
				continue;
			}
			View view = findViewByName(item.optString("name", null));
			// Example: {"name": "title_label", "text": "OK", "hidden": false} looks up the view
			// with id title_label, then calls handleEvent once for text and once for hidden.
			Iterator<String> keys = item.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (!"name".equals(key)) {
					handleEvent(view, key, item.isNull(key) ? null : item.opt(key));
				}
			}
		}
	}

	/** 根据视图名查找视图：名字即布局中的 id */
	protected View findViewByName(String name) {
		if (name == null) {
			return null;
		}
		// getIdentifier returns 0 when no id resource has that name; that case becomes null
		// instead of being passed to findViewById.
		int id = getResources().getIdentifier(name, "id", getPackageName());
		return id == 0 ? null : findViewById(id);
	}

	/** 处理发给视图的消息 */
	protected void handleEvent(View view, String key, Object value) {
		if (view == null || key == null) {
			return;
		}
		// A text key sent to a view that is not a TextView matches none of the branches and is
		// ignored.
		if ("text".equals(key) && view instanceof TextView) {
			((TextView) view).setText(value == null ? "" : String.valueOf(value));
		} else if ("hidden".equals(key)) {
			// Both the JSON boolean true and the string "true" hide the view; any other value,
			// null included, makes it visible.
			view.setVisibility(Boolean.TRUE.equals(value) || "true".equals(value) ? View.GONE : View.VISIBLE);
		} else if ("enabled".equals(key)) {
			// Likewise, any value other than true or "true" disables the view.
			view.setEnabled(Boolean.TRUE.equals(value) || "true".equals(value));
		}
	}
}
