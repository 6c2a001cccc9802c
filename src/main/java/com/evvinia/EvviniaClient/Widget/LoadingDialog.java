/*
 * Shows a non-cancelable progress dialog while a task runs on a new thread, then dismisses the
 * dialog on the main thread.
 */
package com.evvinia.EvviniaClient.Widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.evvinia.EvviniaClient.ClientEngine;

/**
 * 模态的加载对话框：任务在后台线程运行，结束后关闭对话框。
 */
public final class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		setCancelable(false);
		setContentView(new ProgressBar(context));
	}

	public void setLoadingBackground(Drawable background) {
		if (background != null) {
			getWindow().setBackgroundDrawable(background);
		}
	}

	/**
	 * 显示对话框并在后台线程运行 task，完成后在主线程关闭对话框并清除 ClientEngine.loadingDialog
	 */
	public void execute(final Runnable task) {
		// show is called directly, so execute must be called on the main thread.
		show();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							dismiss();
							ClientEngine engine = ClientEngine.getInstance();
							// Clears the engine field only if it still points to this dialog, so a
							// newer dialog stored there in the meantime is kept.
							if (engine.loadingDialog == LoadingDialog.this) {
								engine.loadingDialog = null;
							}
						}
					});
				}
			}
		}).start();
	}
}
