/*
 * Background step started by PluginCheckTask: it passes the controller's context to the install
 * call, then finishes the controller.
 */
package com.evvinia.EvviniaClient.unionpay;

/**
 * 安装Plugin
 *
 */
final class PluginInstallTask implements Runnable {

	final PluginCheckTask checkTask;

	PluginInstallTask(PluginCheckTask checkTask) {
		this.checkTask = checkTask;
	}

	@Override
	public final void run() {
		com.c.a_2.a(checkTask.controller.context);
		checkTask.controller.finish();
	}

}
