/*
 * Shows the About Us screen. On creation it puts a version string into the version button. Its
 * click handlers pass the user's choice on as named actions through sendAction with no payload, so
 * checking and presenting are left to whatever handles those actions.
 */
package com.evvinia.EvviniaClient.Controller;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evvinia.EvviniaClient.ClientEngine;
import com.evvinia.daren.R;

import org.json.JSONObject;

public class AboutUsController extends BaseController {
	@Override
	protected final void setLayout() {
		setContentView(R.layout.activity_about_us_controller);
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.title_AboutUs);
	}

	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_AboutUs);
	}

	@Override
	protected final String getJsName() {
		return null;
	}

	public void onCheckVersion(View view) {
		sendAction("SetupIndex.reqVerifyVer", null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取版本号
		// 页面还没有取过系统信息时，直接读取清单中的版本号
		JSONObject systemInfo = ClientEngine.getInstance().systemInfo;
		String version = null;
		try {
			// A non-null systemInfo from the engine is used even if it has no "version" key, in
			// which case optString gives an empty string instead of the manifest value. The
			// package's versionName is read only when systemInfo is null.
			version = systemInfo != null ? systemInfo.optString("version")
					: getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 替换版本号
		Button versionButton = (Button) this.findViewById(R.id.about_us_btn_version);
		// If the package lookup threw, version is still null here and goes as-is into the
		// about_us_version format string.
		versionButton.setText(this.getString(R.string.about_us_version, version));
	}

	public void onUserService(View view) { // 用户服务协议
		sendAction("SetupIndex.presentClientService", null);
	}

	public void onVersionInfo(View view) { // 版本信息
		sendAction("SetupIndex.presentVersionInfo", null);
	}
}
