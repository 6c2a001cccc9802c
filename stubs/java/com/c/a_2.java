// Stand-in for the outside payment plugin helper (the payment SDK's plugin assistant): starts no plugin.
package com.c;

import android.app.Activity;
import android.content.Context;

/**
 * 支付插件助手：不启动插件。a(activity, tn, mode) 记下收到的 tn 与 mode 并回答 answer
 * （默认 -1：没有安装插件；0 为插件可用，2 为需要升级）；a(context) 记一次安装请求。
 */
public final class a_2 {

	/** a(activity, tn, mode) 的回答，测试可改 */
	public static volatile int answer = -1;
	/** 最近一次启动请求收到的 tn 与 mode */
	public static volatile String lastTn;
	public static volatile String lastMode;
	/** 安装请求的次数 */
	public static volatile int installRequests;

	private a_2() {
	}

	public static int a(Activity activity, String tn, String mode) {
		lastTn = tn;
		lastMode = mode;
		return answer;
	}

	public static synchronized void a(Context context) {
		installRequests++;
	}
}
