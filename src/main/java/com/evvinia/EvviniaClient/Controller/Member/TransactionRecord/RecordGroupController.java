/*
 * Screen of record groups in which each view wired to gotoRecord requests the records for its app.
 * gotoRecord takes the app id from HomeController.getAppId, derives a platform code from the
 * view's tag suffix, and sends "Home.showMyHide".
 */
package com.evvinia.EvviniaClient.Controller.Member.TransactionRecord;

import android.view.View;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.Controller.HomeController;
import com.evvinia.daren.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordGroupController extends BaseController {
    @Override
    protected final void setLayout() {
        setContentView(R.layout.activity_record_group_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_RecordGroup);
    }

    @Override
    protected final String getControllerName() {
        return null;
    }

    @Override
    protected final String getJsName() {
        return null;
    }

    public void gotoRecord (View view) {
        JSONObject jsonObject = new JSONObject();
        String appId = HomeController.getAppId(view);
        String platform;
        // Precondition: the clicked view's tag is a non-null String, because the cast and endsWith
        // require it.
        String tag = (String) view.getTag();
        // A tag ending in "jf" gives platform "00"; any other tag, for example one ending in "xy",
        // gives "01".
        if (tag.endsWith("jf")) {
            platform = "00";
        }
        else {
            platform = "01";
        }

        try {
            jsonObject.put("appId", appId);
            jsonObject.put("platform",platform);
            // "mobile" is sent as the boolean true, not as a string.
            jsonObject.put("mobile", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAction("Home.showMyHide", jsonObject);
    }
}
