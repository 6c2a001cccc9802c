/*
 * Shows a titled block of text passed in through params, and closes itself at once when no params
 * arrived. The body comes either inline from the data object or from a bundled text asset.
 */
package com.evvinia.EvviniaClient.Controller;

import android.os.Bundle;
import android.widget.TextView;

import com.evvinia.EvviniaClient.util.FileUtil;
import com.evvinia.daren.R;

import org.json.JSONObject;

public class BaseDescriptionController extends BaseController {
	@Override
	protected final void setLayout() {
		setContentView(R.layout.activity_description_controller);
	}

	@Override
	protected final String getTitleText() {
		return null;
	}

	@Override
	protected final String getControllerName() {
		return null;
	}

	@Override
	protected final String getJsName() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(params == null) {
			finish();
		} else { // 如果拿到参数
			titleView.setText(params.optString("title"));
			TextView label_desc = (TextView) findViewById(R.id.description_lb_desc);
			JSONObject data = params.optJSONObject("data");
			String content = data.optString("content");
			// optString returns "" for a missing "content" key, so absent and empty content both
			// fall through to the asset lookup. For example, file "terms" reads the asset path
			// files/terms.txt, and with neither key the label is set to "".
			if ("".equals(content)) {
				String file_name = data.optString("file", null);
				if (file_name != null) {
					content = FileUtil.readAsset(this, "files/" + file_name + ".txt");
				}
			}
			label_desc.setText(content);
		}
	}
}
