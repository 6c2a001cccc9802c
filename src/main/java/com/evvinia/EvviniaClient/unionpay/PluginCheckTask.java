/*
 * Runs the plugin call with the controller's tn and pay mode. When that call returns 2 or -1, it
 * starts a new thread running PluginInstallTask, which reaches the controller back through this
 * task.
 */
package com.evvinia.EvviniaClient.unionpay;

import android.util.Log;

/**
 * 启动银联支付控件，插件不存在或需要升级时在后台线程中安装
 *
 */
final class PluginCheckTask implements Runnable {

	final UnionPayController controller;

	PluginCheckTask(UnionPayController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		final int ret = com.c.a_2.a(controller, controller.tn,
				controller.payMode);
		if (ret == 2 || ret == -1) {
			Log.e("EvviniaController", " plugin not found or need upgrade!!!");
			new Thread(new PluginInstallTask(this)).start();
		}
		Log.e("EvviniaController", "" + ret);
	}

}
