/*
 * Hosts a WebView without the standard title bar, with its own back, forward, reload, stop and
 * exit buttons whose side margins are scaled by screen density. The start URL and an optional exit
 * action come from the data object in params. Later "load" messages sent to the name "webView"
 * schedule further URLs. The hardware back key walks the page history before leaving, and exit may
 * schedule a follow-up runnable after the activity finishes.
 */
package com.evvinia.EvviniaClient.Controller;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.evvinia.daren.R;

import org.json.JSONObject;

/**
 * 分销首页
 *
 */
public class DistributeIndexController extends BaseController {

	WebView webView;
	ProgressBar progressBar;
	String exitAction;

	private void scaleMargins(View view) {
		// Only the left and right margins are multiplied by density; top and bottom stay as laid
		// out. For example, leftMargin 10 at density 2.0 becomes 20. The cast requires the view's
		// layout params to be margin-based.
		ViewGroup.MarginLayoutParams layoutParams =((ViewGroup.MarginLayoutParams) view.getLayoutParams());
		layoutParams.setMargins(
		(int) (layoutParams.leftMargin * this.density),
		layoutParams.topMargin,
		(int) (layoutParams.rightMargin * this.density),
		layoutParams.bottomMargin);
		view.setLayoutParams(layoutParams);
	}

	// ============================================================================================================
	// Overridden members
	// ============================================================================================================
	/** 根据view名查找view */
	@Override protected final View findViewByName(String name) {
		// Only "webView" resolves; every other name, including null, gives null.
		return ((name != null) && ("webView".equals(name))) ? webView : null;
	}

	/** 设置视图布局 */
	@Override protected final void setLayout() {
		setContentView(R.layout.activity_distribute_index_controller);
	}

	/** 处理发给视图的消息 */
	@Override protected final void handleEvent(View view, String message, Object data) {
		if(message != null) {
			if ("load".equals(message)) {
				String url = (String) data;
				// The load is deferred 50 ms through the handler instead of running inline, and
				// the message still goes on to the base handler afterwards.
				handler.postDelayed(new LoadUrlRunnable(this, url), 50);
			}
			super.handleEvent(view, message, data);
		}
	}

	/** 返回标题名称 */
	@Override protected final String getTitleText() {
		return null;
	}

	/** 返回Controller对应的页面名称 */
	@Override protected final String getControllerName() {
		return getString(R.string.controllerName_PublicWebView);
	}

	/** 返回Controller在 JS 中的名称 */
	@Override protected final String getJsName() {
		return null;
	}

	@Override protected final void initTitleBar() {

	}

	/** 关闭界面 */
	public void exit(View view) {
		webView.stopLoading();
		finish();
		// exitAction comes from optString, so a missing "exit" key gives "" and no follow-up is
		// posted. Otherwise the ExitRunnable runs 300 ms after finish.
		if(!exitAction.equals("")) {
			handler.postDelayed(new ExitRunnable(this), 300);
		}
	}

	public void goBack(View view) {
		if(webView.canGoBack()) {
			webView.goBack();
		}
	}

	public void goForward(View view) {
		if(webView.canGoForward()) {
			webView.goForward();
		}
	}

	/** 当Android物理返回键按下时调用 */
	@Override public void onBackPressed() {
		if(webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();	
		}
	}

	/** Activity创建时调用 */
	@Override public void onCreate(Bundle savedInstanceState) {
		this.showTitleBar = false;
		super.onCreate(savedInstanceState);
		if(params == null) {
			finish();
		} else {
			// 设置按钮大小
			this.scaleMargins(this.findViewById(R.id.distribute_btn_back));
			this.scaleMargins(this.findViewById(R.id.distribute_btn_forward));
			this.scaleMargins(this.findViewById(R.id.distribute_btn_reload));
			this.scaleMargins(this.findViewById(R.id.distribute_btn_stop));
			this.scaleMargins(this.findViewById(R.id.distribute_btn_exit));
			// WebView 设置
			webView = (WebView)this.findViewById(R.id.distribute_webview);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new DistributeIndexWebViewClient(this));
			// 进度条
			progressBar = (ProgressBar)findViewById(R.id.distribute_progress_bar);
			// URL
			JSONObject data = params.optJSONObject("data");
			exitAction = data.optString("exit");
			String url = data.optString("url");
			// The progress bar is shown right after loading starts, and the chrome client is
			// attached only after that.
			webView.loadUrl(url);
			progressBar.setVisibility(View.VISIBLE);
			webView.setWebChromeClient(new DistributeIndexChromeClient(this));  
		}
	}

	public void reload(View view) {
		webView.reload();
	}

	public void stopLoading(View view) {
		webView.stopLoading();
	}
}
