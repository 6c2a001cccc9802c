/*
 * Opens every activity in the app's manifest once and checks that each one comes up on its own
 * page layout. Most activities are opened through showScene, using a page message that names a
 * scene and carries the fields that scene reads. The rest are opened by calling a HomeController
 * handler or startController and then launchNext. Each opened activity is checked and finished
 * before the next is opened. At the end, the class names seen must equal the manifest's
 * activities, excluding WelcomeScreen and HomeController, so a new manifest activity with no way
 * to open it here fails the test.
 */
package com.evvinia.EvviniaClient;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.evvinia.EvviniaClient.Controller.Help.ClientServiceController;
import com.evvinia.EvviniaClient.Controller.HomeController;
import com.evvinia.EvviniaClient.Controller.MobileIndexController;
import com.evvinia.EvviniaClient.unionpay.UnionPayController;
import com.evvinia.daren.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Every activity of the manifest opens from its own layout, with what its page would send. */
public class EveryScreenTest extends AppTestBase {

	/** A showScene name and the rest of the page's message: the fields that screen reads. */
	static final String[] SCENES = { "PayResult,data:{result:'OK',apOrderId:'A1',nextFunc:'Pay.done'}",
			"Order,data:{payInfo:['a'],order:'O1',nextFunc:'Pay.toMethod',pMethod:{type:'3'}}",
			"PayMethod,data:{order:'O1',nextFunc:'Pay.toPay',payList:[{label:'快捷支付',type:'2'}]}",
			"PayInfo,data:{payInfo:['a'],order:'O1',nextFunc:'Pay.next',payInfoType:'2',mobile:'138'}",
			"QuickPay,data:{order:'O1',mobile:'138'}", "PayBankCardList,data:{cardAction:'Pay.onCard'}",
			"AuthenticPay,data:{cardNo:'6222',bankName:'cmb',mobile:'138',verified:'0',cardTag:2}",
			"UnionPay,data:{tn:'T1',mode:'00',order:'O1',nextFunc:'Pay.onUnion'}",
			"BillConfirm,data:{billInfo:['a'],nextFunc:'Fee.pay'}", "FeeCity,data:{labelList:['BJ'],valueList:['11']}",
			"Waterbill", "TVbill", "Elecbill", "Gasbill", "Broadbandbill", "TransactionRecord",
			"RecordSearch,orderStatus:['all']", "OrderDetail,data:{payInfo:['a']}", "RegisterPhone,data:{}",
			"RegisterAgreement,data:{agreement:'A'}", "RegisterDetails,data:{userName:'13800000000'}", "LoginView",
			"UserInfo", "AccountIndex", "LoginpwdModifiedIndex", "PaypwdModifiedIndex", "PaypwdSetIndex,data:{}",
			"PayPwdResetVerify", "LoginPwdResetVerify", "PayPwdReset,data:{nextFunc:'P.next'}",
			"LoginPwdReset,data:{nextFunc:'L.next'}", "PayeeCardList", "AddBank", "ECardNewList", "ECardRecordList",
			"ECardModifyPwd", "ECardDetail,data:{cardNo:'1001'}", "CouponList",
			"TicketDetail,data:{promoName:'P',quantity:5,usedCount:2,QrCodeStr:'Q1',merchList:[{vendorName:'V'}]}",
			"MerchList,data:{merchList:[{vendorName:'V'}]}", "MerchDetail,data:{name:'V',formatPhone:'1'}", "SetupHome",
			"Setup", "UserService,data:{content:'C'}", "PublicWebView,data:{url:'http://shop.test/a'}",
			"GesturePasswordView,data:{iPwdState:'0',callBackFun:'LoginIndex.onGesture'}" };

	@Test
	public void everyManifestActivityOpensFromItsOwnLayout() throws Exception {
		// The app must be started before any open runs, because every open lambda below captures
		// home and calls its methods.
		HomeController home = startApp();
		List<Callable<Activity>> opens = new ArrayList<>();
		for (String s : SCENES)
			opens.add(() -> showScene("{title:'T',name:" + s + "}"));
		opens.add(() -> { home.onFee(null); return launchNext(home); });
		opens.add(() -> { home.onRecordGroup(null); return launchNext(home); });
		opens.add(() -> { home.gotoAboutUs(null); return launchNext(home); });
		opens.add(() -> { home.gotoHelp(null); return launchNext(home); });
		// The enhanced-for variable is a fresh final per iteration, so each lambda keeps its own
		// class instead of the last one.
		for (Class<?> c : new Class<?>[] { MobileIndexController.class, ClientServiceController.class })
			opens.add(() -> { home.startController(c); return launchNext(home); });

		// A TreeSet keeps names sorted and collapses duplicates, so two opens that land on the
		// same activity count once and the final check compares kinds of screen, not counts.
		Set<String> seen = new TreeSet<>();
		for (Callable<Activity> open : opens) {
			Activity a = open.call();
			String name = a.getClass().getName();
			seen.add(name);
			if (a instanceof UnionPayController) { // no layout: asks the plugin helper, then closes
				// Polls up to 100 times, 20 ms apart, about 2 seconds in all, for the activity to
				// finish on its own before the assertion.
				for (int i = 0; i < 100 && !a.isFinishing(); i++) Thread.sleep(20);
				assertTrue(a.isFinishing());
				continue;
			}
			ViewGroup content = a.findViewById(R.id.base_content);
			// The class name is the assertion message, so a failure names the screen; base_content
			// must hold exactly one child, the page layout, and that layout must itself have
			// children.
			assertEquals(name, 1, content.getChildCount());
			assertTrue(name, ((ViewGroup) content.getChildAt(0)).getChildCount() > 0);
			assertFalse(name, a.isFinishing());
			// Finishing here keeps the next open from stacking on a still-live activity.
			a.finish();
		}
		Set<String> manifest = new TreeSet<>();
		for (ActivityInfo i : home.getPackageManager().getPackageInfo(home.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities)
			manifest.add(i.name);
		manifest.remove(WelcomeScreen.class.getName());
		manifest.remove(HomeController.class.getName());
		// Set equality fails both ways: on a manifest activity that was never opened, and on an
		// opened activity missing from the manifest.
		assertEquals(manifest, seen);
	}
}
