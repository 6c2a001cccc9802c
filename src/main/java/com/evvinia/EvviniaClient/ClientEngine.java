/*
 * Acts as the bridge between the JavaScript layer and Android: JsCallTask dispatches calls into
 * it, and it shows dialogs, starts activities, sends network requests, stores keychain values and
 * routes property updates to controllers. One process-wide instance is created lazily by
 * getInstance. PayClient.init fills in its handler, context and webManager, and attach sets the
 * current controller and context, so those calls must come before methods that use them. Replies
 * go through sendResponse, which wraps each one with its responseId and posts it to the handler.
 * controllerStack holds maps from controller id to controller and is searched newest first.
 */
package com.evvinia.EvviniaClient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;

import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.Widget.LoadingDialog;
import com.evvinia.EvviniaClient.net.ResponseBuilder;
import com.evvinia.EvviniaClient.util.MainThreadChecker;
import com.evvinia.EvviniaClient.util.SecureStorage;
import com.evvinia.daren.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：ClientEngine 用途：供webView调用的业务逻辑。
 * 
 */
public final class ClientEngine {

	/**
	 * Set lazily by getInstance. JsCallTask also reads it directly to send the openUrl reply.
	 */
	static ClientEngine instance;
	 
	public LoadingDialog loadingDialog;
	/**
	 * Background handed to each LoadingDialog that ShowLoadingTask creates.
	 */
	Drawable loadingBackground;
	/**
	 * 栈记录
	 */
	public Stack controllerStack = new Stack();
	
	/**
	 * 供主线程调用的handler，接受子线程发来的消息
	 */
	public Handler handler;
	/**
	 * app的context
	 */
	public Context context;

	/**
	 * 注册时暂存的密钥，设置手势密码后写入安全存储
	 */
	public String pendingCipherKey;
	
	/**
	 * Bridge whose WebView runs the scripts. It is set in PayClient.init and passed to every
	 * ObjcResponseTask built by sendResponse.
	 */
	JsBridge2 webManager;

	public String pendingLoginPwd;
	public String pendingUserName;

	/**
	 * Cached result of the getSystemInfo action. JsCallTask builds it on the first call and
	 * returns it unchanged afterwards.
	 */
	public JSONObject systemInfo;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private ClientEngine() {
		
	}

	/**
	 * getInstance<br/> 返回clientEngine的一个单例
	 * @return clientEngine.instance 返回clientEngine的一个单例
	 */
	public static ClientEngine getInstance() {
		// Creates the instance on the first call; every later call returns that same object.
		if (instance == null) {
			instance = new ClientEngine();
		}
		return instance;
	}

	/**
	 * 
	 * attach
	 * @param aController
	 */
	public final void attach(final BaseController aController) {
		// Both fields point at the controller, so the context set by PayClient.init is replaced by
		// the activity. startActivity, openMap, callPhone and openUrl use controller and need this
		// call first.
		this.controller = aController;
		this.context = aController;
	}

	BaseController controller;

	/**
	 * 
	 * startActivity
	 * @param controllerClass
	 * @param data
	 */
	final void startActivity(Class controllerClass, JSONObject data) {
		// Launches from the attached controller with request code 0. SINGLE_TOP together with
		// CLEAR_TOP reuses an existing instance of the target and removes the activities above it,
		// instead of stacking a duplicate.
		Intent intent = new Intent();
		intent.setClass(context, controllerClass);

		// 设置为单例模式
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

		if (data != null) {
			// The data travels as its JSON text under the extra name taken from the formData
			// string resource.
			intent.putExtra(context.getString(R.string.intent_extra_name_formData), data.toString());
		}
		controller.startActivityForResult(intent, 0);
	}

	/**
	 * 清除key等于cid的控制器 removeController
	 * 
	 * @param cid
	 */
	public final void removeController(final String cid) {
		// Scans from the top of the stack down and removes only the newest map holding cid, so
		// older entries with the same id stay. Each element is cast to a map, so every pushed
		// element must be a Map<String, BaseController>.
		for (int i = controllerStack.size() - 1; i >= 0; i--) {
			Map<String, BaseController> controllerMap = (Map<String, BaseController>) controllerStack.get(i);
			if (controllerMap.containsKey(cid)) {
				controllerStack.remove(i);
				break;
			}
		}
	}
	
	/**
	 * 响应调用的javaScript，
	 * sendResponse
	 * @param responseId 此操作在js中对应的响应id
	 * @param aData js需要的json数据
	 */
	public final void sendResponse(final String responseId, final Object aData) {
        // Wraps the payload as responseId plus data. For example, id "7" and {"a":1} become
        // {"responseId":"7","data":{"a":1}}. A null aData leaves data out, because JSONObject.put
        // with a null value removes the key.
        JSONObject data = new JSONObject();
		try {
			data.put("responseId", responseId);
			data.put("data", aData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Posting to the handler means the reply reaches the WebView on the handler thread
		// whichever thread called. The handler must already be set by PayClient.init.
		getInstance().handler.post(new ObjcResponseTask(webManager, data));
	}

	/**
	 * 打开地图
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 */
	public final void openMap(final String longitude, final String latitude) {
		// Builds a geo URI from the two strings in the order given; for example "116.4" and "39.9"
		// give geo:116.4,39.9. Any failure, such as no app able to handle it, is swallowed without
		// a reply.
		try {
			Uri uri = Uri.parse("geo:" + longitude + "," + latitude);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			controller.startActivity(it);
		} catch (Exception e) {
			return;
		}
	}

	final void postMessage(final JSONObject jsonData) {
		// Used for both showScene and goBack. NavigateTask does the work later on the handler
		// thread.
		handler.post(new NavigateTask(this, jsonData));
	}

	/**
	 * 发送请求，并且接收response
	 * @param jsonData rest请求中的body
	 * @param callbackId 消息的callbackId
	 */
	final void sendNetRequest(final JSONObject jsonData, final String callbackId) {
		Map<String, String> requestHeaders = new HashMap<String, String>();
		JSONObject headerData = jsonData.optJSONObject("header");
		if (headerData != null) {
			// Copies each header entry as a string; for example {"token":5} becomes token mapped
			// to "5".
			Iterator<?> it = headerData.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				requestHeaders.put(key, headerData.optString(key));
			}
		}

		// 封装参数
		String postBody = null;
		try {
			// The body is the "body" array written as JSON text. Without one, nothing is sent.
			JSONArray body = jsonData.optJSONArray("body");
			postBody = body == null ? null : new String(body.toString().getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The request runs on the calling thread. netConnect reaches here inside ShowLoadingTask's
		// LoadingDialog, while netAsynConnect calls straight from JsCallTask.
		Object response = ResponseBuilder.request(context, postBody, requestHeaders);
		// The result is sent as it is; a null response leaves data out of the reply.
		sendResponse(callbackId, response);
	}

	/**
	 * showAlert
	 * @param jsonData json数据
	 * @param callbackId response的id
	 */
	final void showAlert(final JSONObject jsonData, final String callbackId) {
		// JsCallTask calls this directly only on the main thread and otherwise posts
		// AlertRunnable. An absent or empty positiveButtonText falls back to the default string
		// resource.
		final String msg = jsonData.optString("msg");
		String positiveTitle = jsonData.optString("positiveButtonText", null);
		if (positiveTitle == null || positiveTitle.length() == 0) {
			positiveTitle = context.getString(R.string.clientEngine_showAlert_PositiveButton_text);
		}

		String negativeTitle = jsonData.optString("negativeButtonText", null);
		// A missing negativeButtonText picks the one-button form, while an empty string still
		// gives two buttons with the default negative label. For example, {"msg":"Hi"} yields one
		// button, and {"msg":"Hi","negativeButtonText":""} yields two.
		if (negativeTitle == null) {
			// 仅有一个确定按钮
			new AlertDialog.Builder(context)
					.setMessage(msg)
					.setPositiveButton(
							positiveTitle,
							new AlertConfirmListener(this,
									callbackId))
					.setOnCancelListener(new AlertCancelListener(this, callbackId)).show();
		} else {
			// 有确定、取消两个按钮
			if (negativeTitle.length() == 0) {
				negativeTitle = context.getString(R.string.clientEngine_showAlert_NegativeButton_text);
			}

             AlertDialog dialog = new AlertDialog.Builder(context)
                     .setMessage(msg)
                     .setPositiveButton(positiveTitle,
                             new AlertPositiveListener(this, callbackId))
                     .setNegativeButton(negativeTitle,
                             new AlertNegativeListener(this, callbackId)).show();
             // The two-button dialog cannot be dismissed by back or an outside touch, so only one
             // of its buttons answers the callback.
             dialog.setCanceledOnTouchOutside(false);
             dialog.setCancelable(false);
		}
	}

	/**
	 * 新建一个activity
	 * @param controllerClass 需要新建的对应的activity类
	 * @param data 新activity接受的参数
	 */
	public final void startActivityAsync(final Class controllerClass, final JSONObject data) {
		// On the main thread the activity starts at once; otherwise NavigateWithParamsTask carries
		// the same arguments to the handler.
		if (MainThreadChecker.isMainThread(Thread.currentThread())) {
			startActivity(controllerClass, data);
		} else {
			handler.post(new NavigateWithParamsTask(this, controllerClass, data));
		}
	}

	/**
	 * callPhone
	 * @param aNumber
	 */
	public final void callPhone(final String aNumber) {
		// Strips dashes and spaces, so "010-1234 5678" dials tel:01012345678. ACTION_CALL dials
		// directly, and a failure such as a missing call permission is swallowed without a reply.
		String number = aNumber.replace("-", "").replace(" ", "");
		try {
			Uri uri = Uri.parse(String.format("tel:%s", number));

			Intent it = new Intent(Intent.ACTION_CALL);
			it.setData(uri);
			// 启动Intent
			controller.startActivity(it);
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * 
	 * openUrl
	 * @param strUrl
	 */
	public final void openUrl(final String strUrl) {
		String url = strUrl;
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		controller.startActivity(it);
	}
	
	/**
	 * exit<br/> 返回状态值为50，即退出消息
	 * 
	 */
	final void exit() {
		// Without an attached controller the call does nothing.
		if (controller != null) {
			controller.setResult(50);
			controller.finish();
		}
	}

	/**
	 * 保存keyChain,对应自定义的key
	 * @param jsonData json数据
	 */
	public final void saveKeychain(final JSONArray jsonData) {
		// Writes each key and value entry to SecureStorage in array order. One special key is
		// stored as username, and an empty value is passed on as null. A null array writes
		// nothing.
		if (jsonData != null) {
			for (int i = 0; i < jsonData.length(); i++) {
				JSONObject entry = jsonData.optJSONObject(i);
				String key = entry.optString("key");
				if (key.equals("userName-allinpaylife")) {
					key = "username";
				}
				String value = entry.optString("value");
				if (value.equals("")) {
					value = null;
				}
				SecureStorage.writeSecure(context, key, value);
			}
		}
	}

	/**
	 * 调用某个页面的controller，并且向其发送消息params
	 * @param jsonData params
	 */
	final void callController(final JSONObject jsonData) {
		// Needs a params array; without one nothing happens. A missing or empty controller id
		// targets the attached controller. Otherwise the newest stack map holding that id is used,
		// and an unknown id is ignored. No response is sent from here.
		if (jsonData != null) {
			JSONArray params = jsonData.optJSONArray("params");
			if (params != null) {
				String cid = jsonData.optString("controller");
				BaseController targetController = null;
				if (cid == null || "".equals(cid)) {
					targetController = controller;
				} else {
					// 查找目标ViewController
					for (int i = controllerStack.size() - 1; i >= 0; i--) {
						Map<String, BaseController> controllerMap = (Map<String, BaseController>) controllerStack.get(i);
						if (controllerMap.containsKey(cid)) {
							targetController = controllerMap.get(cid);
							break;
						}
					}
				}
				
				if (targetController != null) {
					targetController.setProperty(jsonData.optJSONArray("params"));
				}
			}
		}
	}

}
