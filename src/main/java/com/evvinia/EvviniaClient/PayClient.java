/*
 * Performs one-time startup for the client. It loads a native library when the class is first
 * loaded, seeds default cached values, and then wires up the shared ClientEngine and its
 * JavaScript bridge. init must be given the handler whose thread counts as the main thread, and it
 * must run before any JavaScript call, because the engine posts every reply to that handler.
 */
package com.evvinia.EvviniaClient;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.evvinia.EvviniaClient.util.DictionaryUtil;
import com.evvinia.EvviniaClient.util.MainThreadChecker;

import java.util.HashMap;
import java.util.Map;

public final class PayClient {

    //so库的载入
    static {
        // Runs in a static block, so a missing native library makes first use of the class fail
        // with UnsatisfiedLinkError.
        System.loadLibrary("PassGuard"); //载入库文件
    }


    private Context context;

    public PayClient(Context context) {
        this.context = context;
    }

    public final void init(Handler handler) {
        RegionCacheHelper.saveRegionIfAbsent(this.context, "FeeTele", "4900", "4910");
        RegionCacheHelper.saveRegionIfAbsent(this.context, "FeeElec", "2900", "2900");
        RegionCacheHelper.saveRegionIfAbsent(this.context, "FeeGas", "1000", "1000");
        RegionCacheHelper.saveRegionIfAbsent(this.context, "FeeWater", "1000", "1000");
        RegionCacheHelper.saveRegionIfAbsent(this.context, "FeeTV", "3900", "3930");

        // Bank names are seeded only when the stored BankInfo map is missing or empty. An existing
        // non-empty map is left untouched, even if it lacks some of these codes.
        Map bankInfos = DictionaryUtil.readDictionary(context, "BankInfo");
        if (bankInfos == null || bankInfos.size() == 0) {
            bankInfos = new HashMap<String, String>();
            bankInfos.put("hxb", "华夏银行");
            bankInfos.put("cmbc", "民生银行");

            bankInfos.put("cmb", "招商银行");
            bankInfos.put("ccb", "建设银行");
            bankInfos.put("icbc", "工商银行");
            bankInfos.put("abc", "农业银行");
            bankInfos.put("boc", "中国银行");

            DictionaryUtil.saveDictionary(context, "BankInfo", bankInfos);

        }

        // Stores the id of the handler's looper thread in MainThreadChecker.mainThreadId.
        MainThreadChecker.mainThreadId = handler.getLooper().getThread().getId();

        ClientEngine engine = ClientEngine.getInstance();
        // Sets the engine's handler and context before anything else uses them; a later attach
        // replaces context with the activity.
        engine.handler = handler;
        engine.context = this.context;
        // 初始化webView
        engine.webManager = JsBridge2.getInstance();
        // A new WebView is created on every init and replaces any earlier one on the shared
        // bridge, while the responder is created once and reused.
        engine.webManager.webView = new WebView(engine.context.getApplicationContext());
        engine.webManager.webView.getSettings().setJavaScriptEnabled(true);
        if (engine.webManager.jsResponder == null) {
            engine.webManager.jsResponder = new JsResponder();
        }
        // Page scripts must call the responder by this exact name, JSResponser.
        engine.webManager.webView.addJavascriptInterface(engine.webManager.jsResponder, "JSResponser");
        // 加载文件platform/android.html
        engine.webManager.loadUrl("file:///android_asset/JavaScript/platform/android.html");

        engine.webManager.loadScript("Common/global");
        engine.webManager.loadScript("Common/net");
        engine.webManager.loadScript("Common/scene");
        engine.webManager.loadScript("Common/sound");
        engine.webManager.loadScript("Common/authcode");
        engine.webManager.loadScript("Common/cert");
        engine.webManager.loadScript("platform/android");
        engine.webManager.loadScript("Pay/pay");
        engine.webManager.loadScript("Pay/payClass");
        engine.webManager.loadScript("Pay/paa");
        engine.webManager.loadScript("Pay/payCardList");
        engine.webManager.loadScript("Common/user");
        engine.webManager.loadScript("Common/openAccount");
        engine.webManager.loadScript("Common/util");

        //初始化图片缓存设置
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration imgConfig = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this.context)
                .denyCacheImageMultipleSizesInMemory()
                .writeDebugLogs()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
                .build();

        // Initializes the shared image loader. The config keeps one size per image in memory,
        // names disk cache files by MD5 hash, runs the newest queued load first and writes debug
        // logs.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(imgConfig);
    }
}
