/*
 * Static hub that connects one game Activity to a set of SDK modules through JSON commands and
 * named events. init must run first: it stores the activity and listener, builds baseChannelInfo,
 * creates the configured modules by reflection and then dispatches the startup event. Commands
 * come in through JsonAPI, which hands pay, ad and exit requests to their handlers and forwards
 * unknown commands as events named by the command. Replies leave through JsonRpcCall on the main
 * thread, and are held in msgList until a "/c/setVersion" command sets isInit and flushes them.
 * The lifecycle methods forward each Activity callback both as an event and as a "/c/lifeCycle"
 * message.
 */
package cn.norrovia.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.sdk.ULAccountTask;
import cn.norrovia.reflecter.NorroViaListener;
import cn.norrovia.reflecter.NorroViaReflecter;
import cn.norrovia.utils.ULGetDeviceId;
import cn.norrovia.utils.ULNotchPhone;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.ULVerifyPayStatus;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NorroViaManager {

	private static final String TAG = "NorroViaManager";

	/**
	 * Keyed by the short module name, not the full class name. A name already present here is
	 * never instantiated again, so a module loaded by initModuleClass keeps its first instance
	 * when initAdv lists it too.
	 */
	public static Map<String, Class<?>> moduleClassMap = new HashMap<String, Class<?>>();
	public static Map<String, Object> moduleObjectMap = new HashMap<String, Object>();

	/**
	 * Built by init, extended by the "/c/setVersion" branch of JsonAPI, and read by exitGame.
	 * Nothing in this class sets "isThirdExit", so unless another part of the program adds it,
	 * exitGame takes the non-third-party branch.
	 */
	public static JsonObject baseChannelInfo = null;

	private static Activity gameActivity;

	public static NorroViaListener sdkListener;

	/**
	 * Set to true only in the "/c/setVersion" branch and never reset. While it is false, every
	 * JsonRpcCall reply is queued instead of being delivered.
	 */
	private static boolean isInit = false;

	// ~ 待发送的Json消息队列
	private static ArrayList<String> msgList = new ArrayList<String>();

	public static void init(Activity activity, NorroViaListener listener) {
		// The activity must be stored before ResultChannelInfo runs, because that method reads it
		// through getGameActivity.
		gameActivity = activity;
		NorroViaManager.sdkListener = listener;
		baseChannelInfo = ResultChannelInfo();

		ULModuleBaseSdk.init();

		// ~ 初始化当前需要用到的模块类s
		initModuleClass();

		// 初始化内容
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnInitSdkInMainActivity", gameActivity);
	}
	
	/**
	 * Incremented once per openAdv call and written into the request as "requestSerialNum". The
	 * JsonValue form of JsonRpcCall removes it again from "/c/openAdvResult" data.
	 */
	public static long advRequestSerialNum = 0;

	/**
	 * 初始化view,增加安全区域
	 */
	public static void initView(Object ... args) {
		// The returned array is read by index 0 to 3, so it needs at least four entries. The same
		// margins are applied to every view passed in.
		int[] size = ULNotchPhone.getNotchSize(gameActivity);
		for (int i = 0; i < args.length; i++) {
			View view = (View) args[i];
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
					.getLayoutParams();
			if (layoutParams == null){
				layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
			}
			// The notch sizes are read in the order top, left, bottom, right. A view without
			// layout params gets new wrap-content params, so it must sit in a FrameLayout or the cast
			// fails.
			layoutParams.topMargin = size[0];
			layoutParams.leftMargin = size[1];
			layoutParams.bottomMargin = size[2];
			layoutParams.rightMargin = size[3];
			view.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 初始化广告模块
	 */
	public static void initAdv() {
		ULLog.i(TAG, "initAdv");
		HashMap<ULModuleBaseAdv.advType, String[]> advModuleArrayMap = new HashMap<>();
		// Each config value is an underscore-separated, ordered list of module names. An empty
		// setting splits into [""], and that entry is dropped by the empty-string check below.
		advModuleArrayMap.put(ULModuleBaseAdv.advType.typeSplash, ULTool.getCopOrConfigString(ULCop.ADV_SHOW_SPLASH_LIST, "").split("_"));
		advModuleArrayMap.put(ULModuleBaseAdv.advType.typeInterstitial, ULTool.getCopOrConfigString(ULCop.ADV_SHOW_INTER_LIST, "").split("_"));
		advModuleArrayMap.put(ULModuleBaseAdv.advType.typeVideo, ULTool.getCopOrConfigString(ULCop.ADV_SHOW_VIDEO_LIST, "").split("_"));
		advModuleArrayMap.put(ULModuleBaseAdv.advType.typeBanner, ULTool.getCopOrConfigString(ULCop.ADV_SHOW_BANNER_LIST, "").split("_"));
		advModuleArrayMap.put(ULModuleBaseAdv.advType.typeUrl, ULTool.getCopOrConfigString(ULCop.ADV_SHOW_URL_LIST, "").split("_"));
		advModuleArrayMap.put(ULModuleBaseAdv.advType.typeEmbedded, ULTool.getCopOrConfigString(ULCop.ADV_SHOW_EMBEDDED_LIST, "").split("_"));
		ArrayList<String> initAdvArrayList = new ArrayList<>();
		// Merges all six lists into one list without duplicates. The order follows HashMap
		// iteration, not the config order, and only the membership matters here.
		for (Map.Entry<ULModuleBaseAdv.advType, String[]> entry : advModuleArrayMap.entrySet()){
			for (String p: entry.getValue()){
				if(!"".equals(p)){
					if(!initAdvArrayList.contains(p)){
						initAdvArrayList.add(p);
					}
				}
			}
		}
		String[] initAdvArray =  initAdvArrayList.toArray(new String[initAdvArrayList.size()]);
		try {
			// The subclass filter skips any listed class that does not extend ULModuleBaseAdv. A
			// reflection failure is logged, and the priority pass below still runs for the modules
			// already created.
			NorroViaManager.initModuleClassByClass(initAdvArray,ULModuleBaseAdv.class);
		} catch (Exception e) {
			Log.e(TAG, "initAdv: initModuleClassByClass error");
			e.printStackTrace();
		}

		for (String p : initAdvArray){
			// Looks up whatever instance is stored under the name, including one created earlier
			// by initModuleClass.
			ULModuleBaseAdv advObj = (ULModuleBaseAdv) moduleObjectMap.get(p);
			if(advObj != null){
				HashMap<ULModuleBaseAdv.advType, Integer> advPriorityMap = new HashMap<>();
				for (Map.Entry<ULModuleBaseAdv.advType, String[]> entry : advModuleArrayMap.entrySet()){
					List<String> advModuleList = Arrays.asList(entry.getValue());
					// Converts a list position into a priority, where earlier means higher. For
					// "A_B_C", A gets 3, B gets 2 and C gets 1. A module missing from that type's
					// list gets -2, and so does every module against an empty setting.
					int idx = advModuleList.indexOf(p);
					if(idx != -1){
						idx = advModuleList.size() - idx;
					}else{
						// @不处于平台广告列表
						idx = -2;
					}
					advPriorityMap.put(entry.getKey(), idx);
				}
				advObj.initModuleBaseAdv(advPriorityMap);
			}
		}
	}

	/**
	 * Loads every name from ULConfig.getModuleList with no subclass filter. An exception from a
	 * constructor stops the remaining names and is only logged here.
	 */
	public static void initModuleClass() {
		try {
			NorroViaManager.initModuleClassByClass(ULConfig.getModuleList(), null);
		} catch (Exception e) {
			Log.e(TAG, "initModuleClass: initModuleClassByClass error");
			e.printStackTrace();
		}
	}

	/**
	 * The full class name is the configured package prefix plus the module name. A class that
	 * cannot be found is skipped. Each created class needs a public no-argument constructor, and
	 * any reflection exception leaves the loop early, keeping the entries already added.
	 */
	public static void initModuleClassByClass(String[] moduleNameList, Class<?> subClass) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
		for (String moduleName : moduleNameList) {
			Class<?> objClass;
			String moduleClassFullName = ULConfig.MODULE_SDK_CLASS_PACKAGE + moduleName;
			try {
				objClass = Class.forName(moduleClassFullName);
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "initModuleClassByClass: class " + moduleClassFullName + "not found ,continue");
				continue;
			}
			// 去重,去subClass
			if (!moduleClassMap.containsKey(moduleName) && (subClass == null || subClass.isAssignableFrom(objClass))) {
				// The class is recorded before construction, so if construction fails the name
				// stays in moduleClassMap with no object, and later calls skip it.
				moduleClassMap.put(moduleName, objClass);
				Object obj = objClass.getConstructor().newInstance();
				moduleObjectMap.put(moduleName, obj);
			}
		}
	}

	public static Activity getGameActivity() {
		return gameActivity;
	}

	/**
	 * Requires a string "cmd" field, while "data" is passed through as it is. The return value is
	 * always an empty string; results come back asynchronously through JsonRpcCall.
	 */
	public static String JsonAPI(final String paramInJson) {
		ULLog.e(TAG, "JsonAPI:" + paramInJson);
		final JsonObject json = JsonObject.readFrom(paramInJson);
		final String cmd = json.get("cmd").asString();
		final JsonValue data = json.get("data");
		switch (cmd) {
			case "/c/openPay":
				// 打开支付
				openPay(data);
				break;
			case "/c/exitGame":
				// 退出游戏
				exitGame(data);
				break;
			case "/c/openAdv":
				// 打开广告
				openAdv(data);
				break;
			// Completes the channel info from the cop settings, marks the bridge as initialized
			// and flushes the queued replies. The flush runs at once on this thread, while
			// "/c/channelInfoResult" is posted to the main looper, so queued messages reach the
			// listener first.
			case "/c/setVersion":
				ULLog.e(TAG, "baseChannelInfo:" + baseChannelInfo);
				boolean isMoreGame = ULCop.getCopBoolean(ULCop.SDK_MORE_GAME, false);
				baseChannelInfo.set("isMoreGame", isMoreGame);
				String advH5Url = ULCop.getCopString(ULCop.ADV_H5_URL, "");
				// A flag is true only when its URL setting is non-empty. For example, an empty
				// ADV_H5_URL sets "isShowUrlAdIcon" to false.
				if ("".equals(advH5Url)) {
					baseChannelInfo.set("isShowUrlAdIcon", false);
				} else {
					baseChannelInfo.set("isShowUrlAdIcon", true);
				}
				String urlMoreGame = ULCop.getCopString(ULCop.UL_MORE_GAME_URL, "");
				if ("".equals(urlMoreGame)) {
					baseChannelInfo.set("isULMoreGame", false);
				} else {
					baseChannelInfo.set("isULMoreGame", true);
				}
				baseChannelInfo.set("copInfo", ULCop.getCopJsonString());
				isInit = true;
				JsonRpcCallQueue();// 调用挂起的call
				JsonRpcCall("/c/channelInfoResult", baseChannelInfo);
				// 启动对冲
				ULEventDispatcher.getInstance().dispatchEventWith("eventOpenReissue", null);
				break;
			case "/c/openShare":
				// 打开分享
				ULEventDispatcher.getInstance().dispatchEventWith("eventOpenShare", data);
				break;
			case "/c/ulWebView":
				// 打开内置浏览器
				ULWebView.ulWebView(data);
				break;
			case "/c/openUlMoreGame":
				// 打开更多游戏
				ULMoreGame.showMoreGame();
				break;
			// Any other command is dispatched as an event named by the command string, with the
			// raw data as its argument.
			default:
				ULLog.i(TAG, "CMD----->>>>" + cmd);
				ULEventDispatcher.getInstance().dispatchEventWith(cmd, data);
		}
		return "";
	}

	/** 仅用于初始化的内容 */
	public static JsonObject ResultChannelInfo() {
		JsonObject channelInfoObj = null;
		try {
			channelInfoObj = new JsonObject();
			channelInfoObj.add("uuid", ULGetDeviceId.getUserId(NorroViaManager.getGameActivity()));
			channelInfoObj.add("sdcardPath", ULTool.getExternalFilePath(NorroViaManager
					.getGameActivity()));
			channelInfoObj.add("packageVersion", ULTool.getVersion(NorroViaManager.getGameActivity()));
			channelInfoObj.add("copChannelId", ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "cop_channel_id", "-1"));
			channelInfoObj.add("cdkChannelId", ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_common_cdk_channel_id", "0"));
			channelInfoObj.set("norroviaVersion", ULConfig.getSdkVersion());
			channelInfoObj.set("isPayEnabled", ULTool.GetJsonValInt(ULConfig.getConfigJsonObject(), "i_sdk_common_pay_enabled", 0) != 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelInfoObj;
	}

	// 适配协议
	public static void JsonRpcCall(final String cmd, final JsonValue dataObj) {
		
		//~ 在UI线程执行
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Runs later on the main thread. The serialized envelope, which still holds
				// requestSerialNum at this point, is the key passed to ULTimeOut and
				// ULRequestManager.
				JsonObject rpcCallJsonObj = new JsonObject();
				rpcCallJsonObj.add("cmd", cmd);
				rpcCallJsonObj.add("data", dataObj);
				ULLog.e(TAG, "JsonRpcCall:" + rpcCallJsonObj.toString());
				// 停止超时任务
				ULTimeOut.stopTimeOutTask(rpcCallJsonObj.toString());
				// 销毁与请求对应的回调入口
				ULRequestManager.destroyRequestTask(rpcCallJsonObj.toString());

				// The serial number is removed only after the timeout and task lookups, so the
				// listener never receives it. The removal changes the caller's data object,
				// because asObject returns that same object.
				if ("/c/openAdvResult".equals(cmd)) {
					JsonObject dataObjFix = dataObj.asObject();
					dataObjFix.remove("requestSerialNum");
					rpcCallJsonObj.set("data",dataObjFix);
				}

				// ~ 初始化未完成,保存信息放入列表.
				if (!isInit) {
					msgList.add(rpcCallJsonObj.toString());
					ULLog.e(TAG,"JsonRpcCall----warning:!!!!!未设置setVersion,当前消息无法返回给客户端!!!!!!!");
				}else{
					NorroViaManager.sdkListener.onResponse(rpcCallJsonObj.toString());
				}

            }
        });


	}

	// 当前消息的队列回调
	private static void JsonRpcCallQueue() {
		// Delivers the queued replies in the order they were added, on the calling thread, and
		// then empties the queue. It is meant to run after isInit has been set.
		if(msgList.size() == 0){
			return;
		}
		for (String msg : msgList) {
			ULLog.e(TAG,"JsonRpcCallQueue:" + msg);
			NorroViaManager.sdkListener.onResponse(msg);
		}
		msgList.clear();
		
	}

	// 适配协议
	public static void JsonRpcCall(final String cmd, final String parms) {
		//~ 在UI线程执行
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The data string must parse as JSON text, or readFrom throws inside the posted
				// task. Unlike the JsonValue form, this one also fires eventOnJsonRpcCall and
				// leaves timeouts and request tasks untouched.
				JsonObject rpcCallJsonObj = new JsonObject();
				rpcCallJsonObj.add("cmd", cmd);
				rpcCallJsonObj.add("data", JsonObject.readFrom(parms));
				ULLog.e(TAG, "JsonRpcCall:" + rpcCallJsonObj.toString());
				ULEventDispatcher.getInstance().dispatchEventWith("eventOnJsonRpcCall", rpcCallJsonObj.toString());
				// ~ 初始化未完成,保存信息放入列表.
				if (!isInit) {
					msgList.add(rpcCallJsonObj.toString());
				}else{
					NorroViaManager.sdkListener.onResponse(rpcCallJsonObj.toString());
				}
			}
		});

	}

	// 用于支付前处理
	public static void openPay(JsonValue parms) {
		ULLog.e("NorroViaManager，openPay");
		// 用于风控踢人前跳出支付业务
		if (!ULVerifyPayStatus.VerifyStatus(parms)) {
			ULLog.e(TAG, "JsonAPI stop run next step! because ULVerifyPayStatus is False!");
		} else {
			// Requires "payId" as a string. Policy 2 sends the request to eventOpenULPay. Every
			// other policy fires eventPrepareOpenPay and then eventOpenPay, in that order.
			String payId = parms.asObject().get("payId").asString();
			int payPolicy = ULModuleBaseSdk.getBasePayInfoPolicy(payId);
			switch (payPolicy) {
				// 策略2走UL支付
				case 2:
					ULEventDispatcher.getInstance().dispatchEventWith("eventOpenULPay", parms);
					break;
				default:
					ULEventDispatcher.getInstance().dispatchEventWith("eventPrepareOpenPay", parms);
					ULEventDispatcher.getInstance().dispatchEventWith("eventOpenPay", parms);
					break;
			}

		}
	}

	public static void openAdv(JsonValue data) {
		// Works on the caller's object, so the added requestSerialNum is visible to anything else
		// that holds the same data.
		JsonObject parmsJson = data.asObject();
		parmsJson.add("requestSerialNum",advRequestSerialNum++);
		ULLog.i(TAG, "openAdv:----start:" + parmsJson.toString());
		String advId = parmsJson.get("advId").asString();
		String advEventDesc = ULTool.GetJsonVal(parmsJson, "tag", "");
		String advGroupId = ULModuleBaseAdv.getBaseAdvInfoGroupIdById(advId);
		String advType = ULModuleBaseAdv.getBaseAdvInfoTypeById(advId);
		// An empty type means the configuration does not know this advId. The splash ID then
		// removes the splash screen; any other ID reports failure through callBackExit.
		if ("".equals(advType)) {
			ULLog.e(TAG, "无此广告类型,请检查配置");
			if(ULSplashActivity.SPLASH_ADV_ID.equals(advId)){
				ULSplashActivity.removeULSplash();
			}else {
				ULCallBackManager.getInstance().callBackExit(0, "show adv failed", parmsJson);
			}
		} else {
			// 增加限制,防止重复请求广告
			boolean advCanShow = ULRequestManager.getRequestTaskState("/c/openAdv", parmsJson);
			// A true result is treated as a request already in progress for this ad, and the new
			// one is rejected with the failure callback.
			if (advCanShow) {
				ULLog.e("ULTimeOut", "广告展示中,请勿重复展示:/c/openAdv" + "_" + advId);
				ULCallBackManager.getInstance().callBackExit(0, "show adv failed", parmsJson);
			} else {
				JsonObject paramInJson = new JsonObject();
				paramInJson.add("cmd", "/c/openAdv");
				paramInJson.add("data", parmsJson);
				// 创建任务
				ULRequestManager.createRequestTask(paramInJson.toString());
				ULTimeOut.startTimeOutTask(paramInJson.toString());
				// 打点
				ULCallBackManager.getInstance().callBackInit(parmsJson);
				// Tracking record of ten strings: "3" first, then the ad type, the
				// "totalAdvRequest" label, the group ID, the ad ID and the tag in the positions
				// shown, with the other slots left empty.
				ULAccountTask.postData(new String[]{
						3 + "",
						"",
						advType,
						"totalAdvRequest",
						"",
						advGroupId,
						advId,
						advEventDesc,
						"",
						""
				});
				// Each branch fires a prepare event and then a show event. A false result from the
				// show dispatch counts as "nothing could show it" and triggers the failure path. A
				// type outside these six reaches no branch.
				switch (advType) {
					case "splash":
						ULEventDispatcher.getInstance().dispatchEventWith("eventPrepareShowSplashAdv", parmsJson);
						boolean hasSplashAdv = ULEventDispatcher.getInstance().dispatchEventWith("eventShowSplashAdv", parmsJson);
						if (!hasSplashAdv) {
							ULSplashActivity.removeULSplash();
						}
						break;
					case "video":
						ULEventDispatcher.getInstance().dispatchEventWith("eventPrepareShowVideoAdv", parmsJson);
						boolean hasVideoAdv = ULEventDispatcher.getInstance().dispatchEventWith("eventShowVideoAdv", parmsJson);
						if (!hasVideoAdv) {
							ULCallBackManager.getInstance().callBackExit(0, "show adv failed", parmsJson);
						}
						break;
					case "banner":
						ULEventDispatcher.getInstance().dispatchEventWith("eventPrepareShowBannerAdv", parmsJson);
						boolean hasBannerAdv = ULEventDispatcher.getInstance().dispatchEventWith("eventShowBannerAdv", parmsJson);
						if (!hasBannerAdv) {
							ULCallBackManager.getInstance().callBackExit(0, "show adv failed", parmsJson);
						}
						break;
					case "interstitial":
						ULEventDispatcher.getInstance().dispatchEventWith("eventPrepareShowIntersititialAdv", parmsJson);
						boolean hasInterAdv = ULEventDispatcher.getInstance().dispatchEventWith("eventShowIntersititialAdv", parmsJson);
						if (!hasInterAdv) {
							ULCallBackManager.getInstance().callBackExit(0, "show adv failed", parmsJson);
						}
						break;
					case "url":
						ULEventDispatcher.getInstance().dispatchEventWith("eventPrepareShowUrlAdv", parmsJson);
						boolean hasUrlAdv = ULEventDispatcher.getInstance().dispatchEventWith("eventShowUrlAdv", parmsJson);
						if (!hasUrlAdv) {
							ULCallBackManager.getInstance().callBackExit(0, "show adv failed", parmsJson);
						}
						break;
					case "embedded":
						ULEventDispatcher.getInstance().dispatchEventWith("eventPrepareShowEmbeddedAdv", parmsJson);
						boolean hasEmbedded = ULEventDispatcher.getInstance().dispatchEventWith("eventShowEmbeddedAdv", parmsJson);
						if (!hasEmbedded) {
							ULCallBackManager.getInstance().callBackExit(0, "show adv failed", parmsJson);
						}
						break;
				}
			}
		}
	}

	// ********************************************Activity生命周期方法********************************************
	public static void onCreate() {

	}

	/**
	 * Every lifecycle method follows the same order: the module event first, then a "/c/lifeCycle"
	 * message to the client. That message is queued if "/c/setVersion" has not arrived yet.
	 */
	public static void onStart() {
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnStart", null);
		JsonObject jsonParms = new JsonObject();
		jsonParms.add("lifeCycle", "onStart");
		JsonRpcCall("/c/lifeCycle", jsonParms);
	}

	public static void onResume() {
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnResume", null);
		JsonObject jsonParms = new JsonObject();
		jsonParms.add("lifeCycle", "onResume");
		JsonRpcCall("/c/lifeCycle", jsonParms);
	}

	public static void onPause() {
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnPause", null);
		JsonObject jsonParms = new JsonObject();
		jsonParms.add("lifeCycle", "onPause");
		JsonRpcCall("/c/lifeCycle", jsonParms);
	}

	public static void onStop() {
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnStop", null);
		JsonObject jsonParms = new JsonObject();
		jsonParms.add("lifeCycle", "onStop");
		JsonRpcCall("/c/lifeCycle", jsonParms);
	}

	public static void onRestart() {
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnRestart", null);

		JsonObject jsonParms = new JsonObject();
		jsonParms.add("lifeCycle", "onRestart");
		JsonRpcCall("/c/lifeCycle", jsonParms);
	}

	public static void onDestroy() {
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnDestroy", null);
		JsonObject jsonParms= new JsonObject();
		jsonParms.add("lifeCycle","onDestroy");
		JsonRpcCall("/c/lifeCycle",jsonParms);
	}

	public static void onActivityResult(int requestCode, int resultCode,
	                                    Intent data) {
		// Modules receive the request code, result code and Intent as a three-element array, while
		// the client message carries only the lifecycle name.
		Object[] dataObj = {requestCode, resultCode, data};
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnActivityResult", dataObj);
		JsonObject jsonParms = new JsonObject();
		jsonParms.add("lifeCycle", "onActivityResult");
		JsonRpcCall("/c/lifeCycle", jsonParms);
	}

	public static void onBackPressed() {
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnBackPressed", null);
		JsonObject jsonParms = new JsonObject();
		jsonParms.add("lifeCycle", "onBackPressed");
		JsonRpcCall("/c/lifeCycle", jsonParms);
	}

	public static void onConfigurationChanged(Configuration configuration) {
		// The Configuration is not forwarded, and the event carries null.
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnConfigurationChanged", null);
		JsonObject jsonParms = new JsonObject();
		jsonParms.add("lifeCycle","onConfigurationChanged");
		JsonRpcCall("/c/lifeCycle", jsonParms);
	}

	public static void onAttachedToWindow() {
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnAttachedToWindow", null);
		JsonObject jsonParms = new JsonObject();
		jsonParms.add("lifeCycle", "onAttachedToWindow");
		JsonRpcCall("/c/lifeCycle", jsonParms);
	}

	public static void onNewIntent(Intent intent) {
		// The Intent is not forwarded, and the event carries null.
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnNewIntent", null);
		JsonObject jsonParms = new JsonObject();
		jsonParms.add("lifeCycle", "onNewIntent");
		JsonRpcCall("/c/lifeCycle", jsonParms);
	}

	/**
	 * @param parms
	 * <br>
	 * - 用于退出游戏前处理
	 */
	public static void exitGame(JsonValue parms) {

		// Reads "isThirdExit" from baseChannelInfo, defaulting to false, to choose between the
		// third-party exit pair of events and the single non-third-party event.
		boolean isThirdExit = ULTool.GetJsonValBoolean(baseChannelInfo, "isThirdExit", false);
		// 第三方处理
		if (isThirdExit) {
			ULEventDispatcher.getInstance().dispatchEventWith("eventPrepareExitGame", parms);
			ULEventDispatcher.getInstance().dispatchEventWith("eventExitGame", parms);
		} else {
			ULEventDispatcher.getInstance().dispatchEventWith("eventExitGameWithoutThird", parms);
		}
	}

	// 拦截 音量加减 测试模块!
	// 只接受按钮抬起的状态
	public static void dispatchKeyEvent(KeyEvent event) {
		// Reacts only to key-up of the volume keys and calls onBackPressed on MCULManager by
		// reflection, passing the key code as a string. Any exception, including a missing class,
		// is logged and ignored.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
					|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
				try {
					String className = "cn.norrovia.module.modulecheck.MCULManager";
					Object[] parm = {String.valueOf(event.getKeyCode())};
					Class<?>[] parmClass = {String.class};
					NorroViaReflecter.invokeMethod(className, "onBackPressed", null, parmClass, parm);
				} catch (Exception e) {
					ULLog.e(TAG, "测试模块未添加!");
				}
			}
		}
	}
}
