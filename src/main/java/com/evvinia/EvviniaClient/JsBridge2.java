/*
 * Drives a WebView by building javascript: URLs, so script injection, page calls and name
 * assignment all go through loadUrl and reach the WebView on the main thread. The webView field
 * must be set before any call, and register ties the names it has loaded to that WebView.
 */
package com.evvinia.EvviniaClient;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.evvinia.EvviniaClient.util.MainThreadChecker;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 与隐藏的 WebView 页面之间的桥：加载页面与脚本，并向页面发送消息。
 */
public final class JsBridge2 {

	private static JsBridge2 instance;

	public WebView webView;
	public JsResponder jsResponder;
	/** 当前页面在脚本中的名字 */
	public String controllerJsName;
	private final Set<String> registered = new HashSet<String>();
	/** registered 中的名字所属的 WebView；换了 WebView 后脚本需重新加载 */
	private WebView registeredIn;

	private JsBridge2() {
	}

	public static JsBridge2 getInstance() {
		if (instance == null) {
			instance = new JsBridge2();
		}
		return instance;
	}

	/** 在主线程中让 WebView 加载地址 */
	public void loadUrl(String url) {
		LoadUrlTask task = new LoadUrlTask(this, url);
		// On the main thread the task runs at once, which keeps call order; from other threads it
		// is posted to the main looper and runs later.
		if (MainThreadChecker.isMainThread(Thread.currentThread())) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}

	/** 向页面加入脚本 assets/JavaScript/name.js */
	public void loadScript(String name) {
		String src = "file:///android_asset/JavaScript/" + name + ".js";
		loadUrl("javascript:(function(){var s=document.createElement('script');s.src="
				+ JSONObject.quote(src) + ";document.body.appendChild(s);})()");
	}

	/** 调用页面中的函数 fn，参数为 JSON */
	public void sendToJs(String fn, Object json) {
		// A null json gives an empty argument list, so fn "show" becomes javascript:show().
		loadUrl("javascript:" + fn + "(" + (json == null ? "" : json.toString()) + ")");
	}

	/** 注册页面脚本，每个名字在每个 WebView 中只加载一次 */
	public void register(String name) {
		// Compares by reference: when webView now points to a different WebView, the old names are
		// dropped so each script is injected again into the new page.
		if (registeredIn != webView) {
			registered.clear();
			registeredIn = webView;
		}
		// add is false for a name already present, so register("a") twice on one WebView injects
		// a.js only once.
		if (registered.add(name)) {
			loadScript(name);
		}
	}

	public void unregister(String name) {
		registered.remove(name);
	}

	public void setControllerJsName(String name) {
		controllerJsName = name;
		loadUrl("javascript:Global.controllerJsName=" + JSONObject.quote(name));
	}
}
