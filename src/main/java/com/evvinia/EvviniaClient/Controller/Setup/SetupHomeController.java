/*
 * Serves a settings home screen with three click handlers, each opening another controller:
 * about-us, client service or help. The overridden hooks fill in BaseController's layout and three
 * string resources for the title, controller name and JS name. No handler passes data or reads
 * state.
 */
package com.evvinia.EvviniaClient.Controller.Setup;

import android.view.View;

import com.evvinia.EvviniaClient.Controller.AboutUsController;
import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.Controller.Help.ClientServiceController;
import com.evvinia.EvviniaClient.Controller.Help.HelpController;
import com.evvinia.daren.R;

public class SetupHomeController extends BaseController {
    @Override
    protected final void setLayout() {
        this.setContentView(R.layout.activity_setup_home_controller);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_SetupHome);
    }

    @Override
    protected final String getControllerName() {
        return getString(R.string.controllerName_SetupHome);
    }

    @Override
    protected final String getJsName() {
        return getString(R.string.controllerJSName_SetupHome);
    }

    /**
     * Each handler ignores its View argument. The public void (View) form is the one Android
     * accepts for onClick attributes in layout XML.
     */
    public void onAboutUs(View view) {
        startController(AboutUsController.class);
    }

    public void onClientService(View view) {
        startController(ClientServiceController.class);
    }

    public void onHelp(View view) {
        startController(HelpController.class);
    }
}
