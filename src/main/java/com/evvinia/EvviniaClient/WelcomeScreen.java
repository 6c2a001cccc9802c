/*
 * Shows the launch screen and posts HomeLaunchTask to the main looper, so the task runs after
 * onCreate returns; a child activity that ends with result 50 closes this screen too.
 */
package com.evvinia.EvviniaClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * 启动页：初始化客户端后打开首页。
 */
public class WelcomeScreen extends Activity {

	Context context;
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		handler = new Handler(getMainLooper());
		handler.post(new HomeLaunchTask(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 50 表示退出程序
		if (resultCode == 50) {
			finish();
		}
	}
}
