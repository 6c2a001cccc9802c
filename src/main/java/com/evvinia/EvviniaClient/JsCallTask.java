/*
 * Dispatches one JavaScript call to ClientEngine according to its action name. The UI actions
 * alert and setProperty run directly on the main thread and are otherwise posted to
 * engine.handler. showScene, goBack and netConnect are posted in every case, while netAsynConnect
 * runs on the current thread. Some actions answer through engine.sendResponse with the callback
 * id, while others, such as saveLocal, setProperty, exit, updateKeychain and saveToken, send
 * nothing back from here. Most actions use the payload as a JSONObject; updateKeychain casts it to
 * a JSONArray.
 */
package com.evvinia.EvviniaClient;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.evvinia.EvviniaClient.util.DictionaryUtil;
import com.evvinia.EvviniaClient.util.MainThreadChecker;
import com.evvinia.EvviniaClient.util.SecureStorage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：JsCallTask 用途：根据 action 分发来自 js 的调用。
 * 
 */

final class JsCallTask implements Runnable {
	private final Object data;
	private final String action;
	
	private final ClientEngine engine;
	private final String callbackId;

	/**
	 * JsCallTask
	 * @param aData 供js参数的data
	 * @param anAction 对应消息的action标识符
	 * @param anEngine clientEngine
	 * @param aCallbackId 消息的callbackId
	 */
	JsCallTask(
			final Object aData, final String anAction,
			final ClientEngine anEngine, final String aCallbackId) {
		data = aData;
		action = anAction;
		engine = anEngine;
		callbackId = aCallbackId;
	}

	@Override
	public final void run() {
		// Stays null when data is not a JSONObject, for example the array sent with
		// updateKeychain.
		JSONObject jsonData = null;
		if (data instanceof JSONObject) {
			jsonData = (JSONObject) data;
		}

		// An action matching no branch does nothing and sends no reply.
		if ("alert".equals(action)) {
			if (MainThreadChecker.isMainThread(Thread.currentThread())) {
				engine.showAlert(jsonData, callbackId);
			} else {
				engine.handler.post(new AlertRunnable(engine, jsonData, callbackId));
			}
		} else if ("showScene".equals(action)) {
			engine.postMessage(jsonData);
		} else if ("goBack".equals(action)) {
			engine.postMessage(jsonData);
		} else if ("setProperty".equals(action)) {
			if (MainThreadChecker.isMainThread(Thread.currentThread())) {
				engine.callController(jsonData);
			} else {
				engine.handler.post(new SetPropertyTask(engine, jsonData, callbackId));
			}
		} else if ("netAsynConnect".equals(action)) {
			// Runs the request synchronously, with no loading dialog, unlike netConnect, which
			// shows one on the handler thread first.
			engine.sendNetRequest(jsonData, callbackId);
		}else if ("netConnect".equals(action)) {
			engine.handler.post(new ShowLoadingTask(engine, jsonData, callbackId));
		}else if ("saveLocal".equals(action)) {
			if (jsonData != null) {
				// A missing key is passed on to DictionaryUtil as null.
				String key = jsonData.optString("key", null);
				// Every entry of the "value" object is copied into a map that is saved under
				// "key". Without a "value" object, an empty map is saved.
				JSONObject valueDict = jsonData.optJSONObject("value");
				valueDict = valueDict != null ? valueDict : new JSONObject();
				
				Iterator<?> it = valueDict.keys();
				Map<String, Object> map = new HashMap<String, Object>();
				while (it.hasNext()) {
					String k = (String) it.next();
					// Values are stored as the objects org.json returns, so nested objects stay
					// JSONObject or JSONArray.
					map.put(k, valueDict.opt(k));
				}
				
				DictionaryUtil.saveDictionary(engine.context, key, map);
			}
		} else if ("readLocal".equals(action)) {
			if (jsonData != null) {
				String key = jsonData.optString("key", null);
				Map map = DictionaryUtil.readDictionary(engine.context, key);
				// The stored map is wrapped in a JSONObject for the reply.
				engine.sendResponse(callbackId, new JSONObject(map));
			}
		}else if ("getSystemInfo".equals(action)) {
			// Built once and cached on the engine, so later calls skip the device queries. A 1080
			// by 1920 display, for example, reads as "1080*1920".
			if (engine.systemInfo == null) {
				JSONObject info = new JSONObject();
				try {
					info.put("platform", "Android");
					info.put("os", "" + Build.VERSION.RELEASE);
					info.put("model", Build.BRAND + " " + Build.MODEL);
					Display display = ((WindowManager) engine.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
					Point p = new Point();
					p.set(display.getWidth(), display.getHeight());
					info.put("resolution", String.format("%d*%d", p.x, p.y));
					try {
						// If the package lookup fails, version is left out but the other fields
						// are still cached.
						info.put("version", engine.context.getPackageManager().getPackageInfo(engine.context.getPackageName(), 0).versionName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				engine.systemInfo = info;
			}
			// 返回系统信息
			engine.sendResponse(callbackId, engine.systemInfo);
		}else if ("openUrl".equals(action)) {
			try {
				// A missing url makes getString throw, and the exception is only logged, so no
				// reply is sent in that case.
				String url = jsonData.getString("url");
				try {
					engine.openUrl(url);
				} catch (Exception e) {
					// 打开失败时忽略，仍然回应 js
				}
				ClientEngine.instance.sendResponse(callbackId, new JSONObject());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if ("exit".equals(action)) {
            // Sends no reply; an attached controller finishes with result 50.
            engine.exit();
        }else if ("updateKeychain".equals(action)) {
			// data is cast straight to JSONArray, so this action's payload must be an array.
			engine.saveKeychain((JSONArray) data);
		}else if ("saveToken".equals(action)) {
			if (jsonData != null) {
				// 用户名
				String mobile = jsonData.optString("mobile", null);
				
				// 真实姓名
				String realname = jsonData.optString("customerName", null);
				
				SecureStorage.writeSecure(engine.context, "username", mobile);
				// The real-name key is built from the mobile value, so mobile "u1" stores its name
				// under "realnameu1", one entry per user.
				SecureStorage.writeSecure(engine.context, "realname"+mobile, realname);
			}
		}
	}
}
