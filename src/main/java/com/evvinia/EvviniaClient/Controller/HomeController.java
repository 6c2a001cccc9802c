/*
 * Runs the home screen: a header with user labels and login and logout buttons, an auto-scrolling
 * product pager with an indicator, and a wallet panel that slides up and down. Most buttons send a
 * named action, while others open controllers directly. An "appProductList" message rebuilds
 * appList and posts an update, and views are exposed by name through findViewByName. The first
 * window focus sizes the pager and scales margins. It then either shows a one-time guide or, if a
 * gesture password is stored, opens the gesture lock in verify mode.
 */
package com.evvinia.EvviniaClient.Controller;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evvinia.EvviniaClient.ClientEngine;
import com.evvinia.EvviniaClient.JsBridge2;
import com.evvinia.EvviniaClient.Controller.Help.HelpController;
import com.evvinia.EvviniaClient.Controller.Member.LoginController;
import com.evvinia.EvviniaClient.Controller.Member.Account.UserInfo.UserInfoController;
import com.evvinia.EvviniaClient.Controller.Member.TransactionRecord.RecordGroupController;
import com.evvinia.EvviniaClient.Widget.AutoScrollViewPager;
import com.evvinia.EvviniaClient.Widget.ViewPagerIndicator;
import com.evvinia.EvviniaClient.util.DensityUtil;
import com.evvinia.EvviniaClient.util.SecureStorage;
import com.evvinia.daren.R;
import com.evvinia.guide.GuideShowTask;
import com.evvinia.guide.GuideTargetProvider;
import com.evvinia.guide.GuideWalletLayoutTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeController extends BaseController {

	private RelativeLayout walletLayout; // 窗口层
	AutoScrollViewPager adsPager;
	ViewPagerIndicator adsIndicator;
	private TextView nameLabel, mobileLabel;
	private Button loginButton, logoutButton;
	private GuideTargetProvider walletHelper;
	/**
	 * Also serves as a state marker: 999 until the first window focus, 998 after setup, then the
	 * real slide distance, whose sign flips on each wallet toggle.
	 */
	private float walletOffset = 999;
	List appList;
	DisplayImageOptions imageOptions;
	
	public HomeController() {
		// Images are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of
		// 4.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		imageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	public static String getAppId(View v){
		// Maps the view's tag to a fixed app id by its ending, testing in order, so the longer
		// endings win. A tag ending "wyyh" also ends in "yh" but matches the earlier branch.
		// Unmatched tags give "", and the tag must be a String.
		String tag = (String)v.getTag();
		if(tag.endsWith("wytg")){
			return "2013112610025";
		}else if(tag.endsWith("wyyh")){
			return "2013112610029";
		}else if(tag.endsWith("dzpw")){
			return "2013112610026";
		}else if(tag.endsWith("kqsc")){
			return "2013112610027";
		}else if(tag.endsWith("wdsc")){
			return "2013112610033";
		}else if(tag.endsWith("wygc")){
			return "2013112610028";
		}else if(tag.endsWith("sh")){
			return "2013112610031";
		}else if(tag.endsWith("yh")){
			return "2013112610030";
		}else if(tag.endsWith("jf")){
			return "2013112610034";
		}else if(tag.endsWith("gw")){
			return "2013112610032";
		}else{
			return "";
		}
	}
	// 检查手势密码
	private boolean hasGesturePwd() {
		// Looks up the stored gesture for the current user. If one exists, GestureLockController
		// is started with iPwdState "1", which there selects verify mode with LoginIndex.onLogin
		// as the callback. The method returns whether the lock screen was started.
		String username = SecureStorage.readSecure(this, "username");
		String storedGesture = SecureStorage.readRaw(this.getBaseContext(), "gesture_pwd" + username);
		if (storedGesture != null) {// 有手势密码
			JSONObject data = new JSONObject();
			try {
				JSONObject lockData = new JSONObject();
				lockData.put("iPwdState", "1");
				data.put("data", lockData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ClientEngine.getInstance().startActivityAsync(GestureLockController.class, data);
			return true;
		} else {// 无手势密码
			return false;
		}
	}

	/** 根据view名查找view */
	@Override
	protected final View findViewByName(String name) {
		View view;
		if (name == null) {
			view = null;
		} else if ("nameLabel".equals(name)) {
			view = this.nameLabel;
		} else if ("mobileLabel".equals(name)) {
			view = this.mobileLabel;
		} else if ("btn_login".equals(name)) {
			view = this.loginButton;
		} else if ("btn_logout".equals(name)) {
			view = this.logoutButton;
		} else if ("appList".equals(name)) {
			view = adsPager;
		} else {
			view = super.findViewByName(name);
		}
		return view;
	}
	
	/** 设置视图布局 */
	@Override
	protected final void setLayout() {
		setContentView(R.layout.activity_home_controller);
	}

	/** 处理发给视图的消息 */
	@Override
	protected final void handleEvent(View view, String message, Object data) {
		// When view or message is null nothing is handled, not even by the base class.
		if (view != null && message != null) {
			if ("appProductList".equals(message)) {
				JSONArray array = (JSONArray) data;
				// Each item's values are copied as strings into a map under the item's own keys,
				// and a null array leaves appList null. The runnable is posted only after the
				// field has been replaced.
				List appList = null;
				if(array != null){
					appList = new ArrayList();
					for(int i = 0; i < array.length(); i++){
						JSONObject item = array.optJSONObject(i);
						Map appMap = new HashMap();
						Iterator<String> keys = item.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							appMap.put(key, item.optString(key));
						}
						appList.add(appMap);
					}
				}
				this.appList = appList;
				this.handler.post(new AppListRunnable(this));
			}
			super.handleEvent(view, message, data);
		}
	}

	/** 返回基本标题名称 */
	@Override
	protected final String getTitleText() {
		return null;
	}

	/** 返回Controller对应的页面名称 */
	@Override
	protected final String getControllerName() {
		return getString(R.string.controllerName_Home);
	}

	/** 返回Controller在 JS 中的名称 */
	@Override
	protected final String getJsName() {
		return getString(R.string.controllerJSName_Home);
	}

	@Override
	protected final void onShow() {
		this.sendAction("Home.onShow", null);
		super.onShow();
	}
	
	@Override
	protected final void registerPages() {
		// Four PublicAccount pages are registered with the bridge before the base class registers
		// its own.
		JsBridge2 bridge = JsBridge2.getInstance();
		bridge.register("PublicAccount/public");//注册对应于服务
		bridge.register("PublicAccount/app");
		bridge.register("PublicAccount/applist");
		bridge.register("PublicAccount/list");
		super.registerPages();
	}

	@Override
	protected final void initTitleBar() {
	}

	// 关于我们
	public void gotoAboutUs(View view) {
		startController(AboutUsController.class);
	}

	public void gotoAccount(View view) {
		this.sendAction("Home.goAccount", null);
	}

	// 帮助中心
	public void gotoHelp(View view) {
		startController(HelpController.class);
	}

	// 去登录
	public void gotoLogin(View view) {
		startController(LoginController.class);
	}

	// 交易记录查看
	public void gotoTransactionRecord(View view) {
		this.sendAction("Home.viewTransactionRecord", null);
	}
	// 打开第三方产品
	public void gotoWebView(View view) {
		// platform "01" and mobile true are fixed, and only appId varies with the button's tag.
		// gotoWebViewWithCheckState sends the same data to a different action.
		JSONObject data = new JSONObject();
		try {
			data.put("appId", getAppId(view));
			data.put("platform", "01");
			data.put("mobile", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.sendAction("App.onOpen", data);
	}
	// 打开第三方产品（带隐藏菜单）
	public void gotoWebViewWithCheckState(View view) {
		JSONObject data = new JSONObject();
		try {
			data.put("appId", getAppId(view));
			data.put("platform", "01");
			data.put("mobile", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.sendAction("Home.showMyHide", data);
	}
	/** 当Android物理返回键按下时调用 */
	@Override
	public void onBackPressed() {
		// Asks before quitting; the negative button has no listener and only closes the dialog.
		new AlertDialog.Builder(this).setMessage(getString(R.string.opitonsMenu_quitApp_confirm_text))
				.setPositiveButton(getString(R.string.clientEngine_showAlert_PositiveButton_text), new HomeExitClickListener(this))
				.setNegativeButton(getString(R.string.clientEngine_showAlert_NegativeButton_text), null).show();
	}

	// 银行卡
	public void onBankCard(View view) {
		sendAction("Home.showBankCardList", null);
	}

	/** Activity创建时调用 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.showTitleBar = false;
		super.onCreate(savedInstanceState);
		this.nameLabel = (TextView) findViewById(R.id.home_lb_realname);
		this.mobileLabel = (TextView) findViewById(R.id.home_lb_mobile);
		this.loginButton = (Button) findViewById(R.id.home_btn_login);
		this.logoutButton = (Button) findViewById(R.id.home_btn_logout);
		this.walletLayout = (RelativeLayout) this.findViewById(R.id.home_container_wallet_layout);
		ScrollView wallet = (ScrollView) findViewById(R.id.home_container_wallet);
		wallet.setOnTouchListener(new HomeWalletTouchListener(this));
		adsPager = (AutoScrollViewPager)findViewById(R.id.home_ads);
		adsPager.setAdapter(new AppListAdapter(this));
		adsIndicator = (ViewPagerIndicator)findViewById(R.id.home_ads_indicator);
		adsIndicator.setViewPager(adsPager);
		adsPager.setOnTouchListener(new HomeTouchBlocker(this));
		this.walletHelper = new GuideTargetProvider();
	}

	// 能充卡
	public void onECard(View view) {
		this.sendAction("Home.showCardList", null);
	}

	// 缴费
	public void onFee(View view) {
		startController(FeeGroupController.class);
	}

	// 退出当前登录
	public void onLogout(View view) {
		// The confirmation texts are sent with the action instead of being shown here.
		JSONObject data = new JSONObject();
		try {
			data.put("msg", this.getString(R.string.home_java_onLogout_alert_message));
			data.put("positiveButtonText", this.getString(R.string.home_java_onLogout_alert_PositiveButton));
			data.put("negativeButtonText", this.getString(R.string.home_java_onLogout_alert_NegativeButton));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.sendAction("Home.onLogoutButtonClicked", data);
	}

	public void onMyTicket(View view) {
		this.sendAction("Home.showTicketList", null);
	}

	public void onRecordGroup(View view) {
		startController(RecordGroupController.class);
	}

	// 设置
	public void onSetupHome(View view) {
		this.sendAction("Home.showSetup", null);
	}

	// 显示钱包页
	public void onShowWalletPage(View view) {
		// The distance is computed once, on the first toggle after focus setup: the layout's top
		// minus 5 dp, capped at 420 dp. For example, a top of 900 px with 5 dp = 15 px and 420 dp
		// = 1260 px gives 885.
		if (this.walletOffset == 998) {
			this.walletOffset = this.walletLayout.getTop() - DensityUtil.dipToPx(this, 5);
			this.walletOffset = Math.min(this.walletOffset, DensityUtil.dipToPx(this, 420));
		}
		this.walletLayout.setVisibility(View.GONE);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) walletLayout.getLayoutParams();
		// The top margin moves by the offset while the animation starts that many pixels away and
		// ends at 0. The panel therefore appears to glide from its old position to the new one;
		// with 885 it shifts up 885 px.
		layoutParams.setMargins(layoutParams.leftMargin, (int) (layoutParams.topMargin - this.walletOffset), layoutParams.rightMargin, layoutParams.bottomMargin);
		walletLayout.setLayoutParams(layoutParams);
		TranslateAnimation animation = new TranslateAnimation(0, 0, this.walletOffset, 0);
		animation.setFillAfter(true);
		animation.setDuration(350);
		this.walletLayout.startAnimation(animation);
		this.walletLayout.setVisibility(View.VISIBLE);
		// Negating the offset makes the next call move the panel back down by the same amount.
		this.walletOffset = -this.walletOffset;
	}

	// 用户信息
	public void onUserInfo(View view) {
		startController(UserInfoController.class);
	}

	// 安全设置
	public void onUserInfoSetup(View view) {
		this.sendAction("Home.showSafeSet", null);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The 999 marker makes this block run only on the first focus change, when the pager's
		// width is known.
		if (this.walletOffset == 999) {
			// 初始化引导所需控件
			this.walletHelper.viewPager = (AutoScrollViewPager) findViewById(R.id.home_ads);
			this.walletHelper.tableLayout = (TableLayout) findViewById(R.id.home_table_layout);
			this.walletHelper.relativeLayout = (RelativeLayout) findViewById(R.id.home_container_wallet_layout);
			this.walletHelper.density = this.density;
			// 广告栏按 320:180 的比例设置高度
			AutoScrollViewPager pager = (AutoScrollViewPager) findViewById(R.id.home_ads);
			ViewGroup.LayoutParams pagerParams = pager.getLayoutParams();
			// Keeps a 320:180 ratio, so for example a pager 720 px wide gets a height of 405 px.
			pagerParams.height = pager.getWidth() * 180 / 320;
			pager.setLayoutParams(pagerParams);
			this.walletHelper.scaleMargins(findViewById(R.id.home_head_icon));
			this.walletHelper.scaleMargins(findViewById(R.id.home_btn_setup));
			this.walletHelper.scaleMargins(findViewById(R.id.home_btn_wdsc));
			this.walletHelper.relativeLayout.post(new GuideWalletLayoutTask(this.walletHelper, this));
			this.walletOffset = 998;// 避免再次设置该变量
			// 首次进入首页时显示引导
			boolean isNeedGuide = false;
			// guide_home is written the first time the guide is shown, so later visits skip the
			// guide and check for a gesture password instead.
			String guideShown = SecureStorage.readSecure(this, "guide_home");
			if (guideShown == null) {
				isNeedGuide = true;
				SecureStorage.writeSecure(this, "guide_home", "true");
			}
			if (isNeedGuide) {
				this.walletHelper.tableLayout.postDelayed(new GuideShowTask(this.walletHelper), 100);
			} else {// 不出引导页时跳转到检查手势密码
				hasGesturePwd();
			}
		}
	}
}
