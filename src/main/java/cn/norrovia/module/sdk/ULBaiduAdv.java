/*
 * Connects the DuoKuAdSDK to the module's ad framework. It serves splash, interstitial and video
 * ads and reports each stage, either through ULAccountTask.postData or through the
 * eventULAccountTask event. initModuleAdv registers three event listeners, reads seat ids and
 * screen orientation from configuration, then starts SDK init; the init callback sets isinit and
 * the static isInitSuccess, which showSplashAdv checks. A splash request made before init answers
 * is kept in splashJson and replayed or failed from the init callback. Failed requests go to
 * showNextAdv, and the static mCanJump flag couples splash skip clicks with the splash activity's
 * pause and resume.
 */
package cn.norrovia.module.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.norrovia.core.ULConfig;
import cn.norrovia.core.ULLog;
import cn.norrovia.core.ULModuleBaseAdv;
import cn.norrovia.core.NorroViaManager;
import cn.norrovia.core.ULSplashActivity;
import cn.norrovia.core.myinterface.ULILifeCycle;
import cn.norrovia.core.myinterface.ULISplashLifeCycle;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.duoku.alone.ssp.DuoKuAdSDK;
import com.duoku.alone.ssp.entity.ViewEntity;
import com.duoku.alone.ssp.listener.CallBackListener;
import com.duoku.alone.ssp.listener.InitListener;
import com.duoku.alone.ssp.listener.TimeOutListener;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 百度广告
 *
 */
public class ULBaiduAdv extends ULModuleBaseAdv implements ULILifeCycle, ULISplashLifeCycle {
	private final String TAG = "ULBaiduAdv";
	/**
	 * Static, so the static calcCanJump and the splash lifecycle callbacks share one flag; a skip
	 * click closes the splash only when the flag is already true, otherwise it just sets it.
	 */
	private static boolean mCanJump = false;
	/**
	 * Static result of the SDK init callback; it stays false until a callback with code 0 arrives,
	 * while isinit separates "not answered yet" from "answered with failure".
	 */
	private static boolean isInitSuccess = false;
	/**
	 * Last splash request given to showSplashAdv; the init callback reads it to replay or fail a
	 * splash requested before init answered, and null means no splash was requested.
	 */
	private JsonObject splashJson;
	/**
	 * Seat ids read in initModuleAdv; each stays 0 when its key is missing, and each is also sent
	 * as the last reporting field for its ad type.
	 */
	private int splashAdId = 0;
	private int interAdId = 0;
	private int videoAdId = 0;
	private RelativeLayout rl = null;
	private LinearLayout il = null;
	private int lp = 1;
	/**
	 * Set by the init callback for both outcomes, so showSplashAdv can tell a pending init from a
	 * failed one.
	 */
	private boolean isinit = false;
	/**
	 * Reset before each video is cached and set by onComplete; the close click reads it to choose
	 * between success and failure.
	 */
	private boolean isVideoPlayComplete;
	/**
	 * 广告方向: 1 竖屏, 2 横屏
	 */
	private int advOrientation = 1;

	@Override
	public void onCreate() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onAttachedToWindow() {

	}

	@Override
	public void onInitModule() {
		ULLog.i(TAG, "init");
	}

	/**
	 * Registers the listeners first so the eventShowBaidu* requests reach this module, then reads
	 * configuration and starts SDK init.
	 */
	@Override
	public void initModuleAdv() {
		/**
		 * 添加消息监听
		 */
		addListener();
		// Integer.valueOf throws NumberFormatException when a configured id is not a whole number,
		// which would stop this method before SDK init starts.
		splashAdId = Integer.valueOf(ULTool.getCopOrConfigString("s_sdk_adv_baidu_splashid", "0"));
		interAdId = Integer.valueOf(ULTool.getCopOrConfigString("s_sdk_adv_baidu_interid", "0"));
		videoAdId = Integer.valueOf(ULTool.getCopOrConfigString("s_sdk_adv_baidu_videoid", "0"));
		// 获取游戏横竖屏
		String orientation = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "screen_orientation", "");
		// Only the exact value "portrait" gives 1; an empty, missing or any other value, such as
		// "landscape", gives 2, which becomes the direction of every ViewEntity built here.
		if ("portrait".equals(orientation)) {
			advOrientation = 1;
		} else {
			advOrientation = 2;
		}
		// Init is bound to ULSplashActivity.splashActivity, so the splash activity must exist when
		// this runs; the callback may come after showSplashAdv has already been called.
		DuoKuAdSDK.getInstance().init(ULSplashActivity.splashActivity, new InitListener() {
			@Override
			public void onBack(int code, String msg) {
				// Set for success and failure alike, so after a failed init showSplashAdv takes
				// its failure branch rather than its not-initialized branch.
				isinit = true;
				if (code == 0) {
                    ULLog.i(TAG, "百度广告初始化成功");
					/**
					 * 初始化成功
					 */
					isInitSuccess = true;
					// 初始化成功后补发等待中的开屏广告
					if (splashJson != null && ULSplashActivity.splashActivity != null) {
						// The request must carry an "advId" string; minimal-json's get returns
						// null for an absent key, and asString on it would throw.
						String advId = splashJson.get("advId").asString();
						String advGroupId = getBaseAdvInfoGroupIdById(advId);
						String advEventDesc = ULTool.GetJsonVal(splashJson, "tag", "");
						// Reports totalAdvRequest only here; the replayed showSplashAdv call below
						// adds its own branchAdvRequest, so a delayed splash produces both
						// entries.
						ULAccountTask.postData(new String[]{String.valueOf(3),
								"", "splash",
								"totalAdvRequest", "",
								advGroupId, advId, advEventDesc,
								"", String.valueOf(splashAdId)});
						// Replays the waiting request; isinit and isInitSuccess are both true now,
						// so showSplashAdv goes straight to display.
						showSplashAdv(splashJson);
					}
				} else {
					/**
					 * 初始化失败
					 */
					ULLog.e(TAG, "百度广告初始化失败:" + msg + ";errorCode="
							+ code);
					isInitSuccess = false;
					// A splash request left waiting during init is handed to showNextAdv here, so
					// the splash flow moves to another provider instead of waiting on this one.
					if (splashJson != null && ULSplashActivity.splashActivity != null) {
						boolean isStopDispatch = ULTool.GetJsonValBoolean(splashJson, "isStopDispatch", false);
						String advId = splashJson.get("advId").asString();
						String advGroupId = getBaseAdvInfoGroupIdById(advId);
						String advEventDesc = ULTool.GetJsonVal(splashJson, "tag", "");
						showNextAdv(advType.typeSplash, splashJson, isStopDispatch);
						ULEventDispatcher.getInstance().dispatchEventWith("eventShowBaiduAdvCallBack",
								"adv init failed");
						ULAccountTask.postData(new String[]{String.valueOf(3),
								"", "splash",
								"failed", "adv init failed",
								advGroupId, advId, advEventDesc,
								"", String.valueOf(splashAdId)});
					}
				}
			}
		});
	}

	/**
	 * @Title: onConstructorAdv
	 * @Description: 设置禁用的广告类型
	 */
	@Override
	public void onConstructorAdv() {
        //禁止 SDK优先级
        setDisableAdvPriority(
                advType.typeEmbedded,
                advType.typeGift,
                advType.typeIcon,
                advType.typeUrl, advType.typeBanner);
	}

	@Override
	public void showSplashAdv(JsonValue json) {
		// Stored before the init checks so a call made before init answers can be picked up by the
		// init callback.
		splashJson = json.asObject();
		final boolean isStopDispatch = ULTool.GetJsonValBoolean(splashJson, "isStopDispatch", false);
		String advId = splashJson.get("advId").asString();
		String advGroupId = getBaseAdvInfoGroupIdById(advId);
		String advEventDesc = ULTool.GetJsonVal(splashJson, "tag", "");
		ULAccountTask.postData(new String[]{String.valueOf(3),
				"ULBaiduAdv", "splash",
				"branchAdvRequest", "",
				advGroupId, advId, advEventDesc,
				"", String.valueOf(splashAdId)});
		// Not initialized yet: it only reports failure and returns, leaving splashJson for the
		// init callback instead of calling showNextAdv now.
		if (!isinit) {
			ULLog.e(TAG, "showSplashAdv: 未初始化");
			ULAccountTask.postData(new String[]{String.valueOf(3),
					"ULBaiduAdv", "splash",
					"failed", "adv not init",
					advGroupId, advId, advEventDesc,
					"", String.valueOf(splashAdId)});
			return;
		}
		// Init answered with failure: the request moves to the next provider at once.
		if (!isInitSuccess) {
			ULLog.e(TAG, "showSplashAdv: 初始化失败");
			showNextAdv(advType.typeSplash, json.asObject(), isStopDispatch);
			ULEventDispatcher.getInstance().dispatchEventWith("eventShowBaiduAdvCallBack",
					"adv init failed");
			ULAccountTask.postData(new String[]{String.valueOf(3),
					"ULBaiduAdv", "splash",
					"failed", "adv init failed",
					advGroupId, advId, advEventDesc,
					"", String.valueOf(splashAdId)});
			return;
		}
		// The container is added with WRAP_CONTENT size to the splash activity.
		// removeSplashView later removes it by its parent.
		rl = new RelativeLayout(ULSplashActivity.splashActivity);
		FrameLayout.LayoutParams relLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		ULSplashActivity.splashActivity.addContentView(rl, relLayoutParams);

		final ViewEntity viewEntity = new ViewEntity();
		// The splash uses type 2 with the splash seat id; the interstitial uses type 1 and the
		// video type 4, each with its own seat id.
		viewEntity.setType(2);
		viewEntity.setDirection(advOrientation);
		viewEntity.setSeatId(splashAdId);
		DuoKuAdSDK.getInstance().showSplashScreenView(ULSplashActivity.splashActivity, viewEntity, rl, new TimeOutListener() {

			@Override
			public void onSuccess(String msg) {

				ULLog.i(TAG, "showSplashAdv----onSuccess: " + msg);

				// Splash success is only a reporting entry; unlike the interstitial, no showAdv
				// call is made for it.
				ULAccountTask.postData(new String[]{String.valueOf(3),
						"ULBaiduAdv", "splash",
						"success", "",
						advGroupId, advId, advEventDesc,
						"", String.valueOf(splashAdId)});

			}

			@Override
			public void onFailed(int code) {
				ULLog.e(TAG, "showSplashAdv----onFailed: " + code);

				// The empty container is detached before showNextAdv so it does not stay over the
				// splash activity while another provider shows its ad.
				removeSplashView();
				showNextAdv(advType.typeSplash, json.asObject(), isStopDispatch);
				ULEventDispatcher.getInstance().dispatchEventWith("eventShowBaiduAdvCallBack",
						"error code:" + code);

				ULAccountTask.postData(new String[]{String.valueOf(3),
						"ULBaiduAdv", "splash",
						"failed", "error code:" + code,
						advGroupId, advId, advEventDesc,
						"", String.valueOf(splashAdId)});
			}

			@Override
			public void onClick(int what) {

				ULLog.e(TAG, "showSplashAdv----onClick: " + what);
				switch (what) {
					// 跳过
					case 1:
						// Skip closes the splash only if mCanJump is already true, as it is after
						// onSplashResume; while paused it just sets the flag, and the next resume
						// closes the splash.
						calcCanJump();
						break;
					// 点击
					case 2:


						// Splash clicks are only reported, whereas interstitial and video clicks
						// also call showClicked.
						ULAccountTask.postData(new String[]{String.valueOf(3),
								"ULBaiduAdv", "splash",
								"clicked", "",
								advGroupId, advId, advEventDesc,
								"", String.valueOf(splashAdId)});

						break;
				}
			}
		});
	}

	private void removeSplashView() {
		// Posted to the main looper so the view change runs on the UI thread whatever thread calls
		// this.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// rl is nulled after removal, so a repeated call does nothing.
				if (rl != null) {
					ViewGroup vg = (ViewGroup) rl.getParent();
					vg.removeView(rl);
					rl = null;
				}
			}
		});
	}

	/**
	 * @Title: showVideoAdv
	 * @Description: 显示视频广告
	 */
	@Override
	public void showVideoAdv(JsonValue json) {
		// The JSON and isStopDispatch are read on the calling thread; the SDK calls run later in
		// the Runnable on the main thread.
		final JsonObject videoJson = json.asObject();
		final boolean isStopDispatch = ULTool.GetJsonValBoolean(videoJson, "isStopDispatch", false);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String advId = videoJson.get("advId").asString();
				String advGroupId = getBaseAdvInfoGroupIdById(advId);
				String advEventDesc = ULTool.GetJsonVal(videoJson, "tag", "");
				// Video and interstitial reporting goes through the eventULAccountTask event with
				// the same ten fields that the splash path passes straight to
				// ULAccountTask.postData.
				ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
						ULTool.getStrArray(String.valueOf(3),
								"ULBaiduAdv", "video",
								"branchAdvRequest", "",
								advGroupId, advId, advEventDesc,
								"", String.valueOf(videoAdId)));
				ViewEntity viewEntity = new ViewEntity();
				viewEntity.setType(4);
				viewEntity.setDirection(advOrientation);
				viewEntity.setSeatId(videoAdId);
				// Reset for each request so a completion from an earlier video cannot mark this
				// one as watched.
				isVideoPlayComplete = false;
				// The video is only cached here; playback starts from onReady.
				DuoKuAdSDK.getInstance().cacheVideo(NorroViaManager.getGameActivity(), viewEntity, new CallBackListener() {

					/**
					 * adv video play error
					 */
					@Override
					public void onFailMsg(String msg) {
						ULLog.e(TAG, "showVideoAdv----onFailMsg:" + msg);
						// A failure passes the request to showNextAdv and emits
						// eventShowBaiduAdvCallBack with the SDK message before reporting it.
						showNextAdv(advType.typeVideo, videoJson, isStopDispatch);
						ULEventDispatcher.getInstance().dispatchEventWith("eventShowBaiduAdvCallBack", msg);

						ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
								ULTool.getStrArray(String.valueOf(3),
										"ULBaiduAdv", "video",
										"failed", msg,
										advGroupId, advId, advEventDesc,
										"", String.valueOf(videoAdId)));

					}

					// adv video play complete,user has watch the adv
					@Override
					public void onComplete() {
						ULLog.i(TAG, "showVideoAdv----onComplete");

						isVideoPlayComplete = true;

					}

					// adv video be ready to play
					@Override
					public void onReady() {
						ULLog.i(TAG, "showVideoAdv----onReady");
						// showReady and showAdv are reported first, then showVideoImmediate plays
						// the cached video on the game activity with the same ViewEntity.
						showReady(advType.typeVideo, videoJson);
						showAdv(advType.typeVideo, videoJson);
						DuoKuAdSDK.getInstance().showVideoImmediate(NorroViaManager.getGameActivity(), viewEntity);
					}

					// adv video be clicked
					@Override
					public void onClick(int what) {
						ULLog.i(TAG, "showVideoAdv----onClick:" + what);
						switch (what) {
							// click
							case 2:
								showClicked(advType.typeVideo, videoJson);
								ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
										ULTool.getStrArray(String.valueOf(3),
												"ULBaiduAdv", "video",
												"clicked", "",
												advGroupId, advId, advEventDesc,
												"", String.valueOf(videoAdId)));
								break;
							// close
							case 1:
								// Closing is the reward check. For example, if the user closes
								// after 10 of 30 seconds, onComplete never fired, the flag is
								// still false, and the failure branch runs.
								if (isVideoPlayComplete) {
									showClose(advType.typeVideo, videoJson);
									ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
											ULTool.getStrArray(String.valueOf(3),
													"ULBaiduAdv", "video",
													"success", "",
													advGroupId, advId, advEventDesc,
													"", String.valueOf(videoAdId)));
								} else {
									ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
											ULTool.getStrArray(String.valueOf(3),
													"ULBaiduAdv", "video",
													"failed", "adv not play completed",
													advGroupId, advId, advEventDesc,
													"", String.valueOf(videoAdId)));
									// An early close calls showFailed but not showNextAdv, so no
									// other provider is tried.
									showFailed(advType.typeVideo, videoJson);
									ULEventDispatcher.getInstance().dispatchEventWith("eventShowBaiduAdvCallBack",
											"adv not play completed");
								}
								break;
						}
					}
				});
			}
		});
	}


	@Override
	public void showBannerAdv(JsonValue json) {

	}

	/**
	 * @Title: showInterstitialAdv
	 * @Description: 显示插屏广告
	 */
	@Override
	public void showInterstitialAdv(JsonValue json) {
		// As with video, the JSON is read here and the SDK call runs on the main thread.
		final JsonObject interJson = json.asObject();
		final boolean isStopDispatch = ULTool.GetJsonValBoolean(interJson, "isStopDispatch", false);
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				String advId = interJson.get("advId").asString();
				String advGroupId = getBaseAdvInfoGroupIdById(advId);
				String advEventDesc = ULTool.GetJsonVal(interJson, "tag", "");
				ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
						ULTool.getStrArray(String.valueOf(3),
								"ULBaiduAdv", "interstitial",
								"branchAdvRequest", "",
								advGroupId, advId, advEventDesc,
								"", String.valueOf(interAdId)));
				ViewEntity viewEntity = new ViewEntity();
				viewEntity.setType(1);
				viewEntity.setDirection(advOrientation);
				viewEntity.setSeatId(interAdId);
				// showBlockView shows the interstitial directly on the game activity; onSuccess is
				// reported both as a display and as a success entry.
				DuoKuAdSDK.getInstance().showBlockView(NorroViaManager.getGameActivity(), viewEntity, new TimeOutListener() {

					@Override
					public void onSuccess(String msg) {
						ULLog.i(TAG, "showInterstitialAdv----onSuccess");
						showAdv(advType.typeInterstitial, interJson);
						ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
								ULTool.getStrArray(String.valueOf(3),
										"ULBaiduAdv", "interstitial",
										"success", "",
										advGroupId, advId, advEventDesc,
										"", String.valueOf(interAdId)));
					}

					@Override
					public void onFailed(int code) {
						ULLog.e(TAG, "showInterstitialAdv----onFailed:" + code);
						showNextAdv(advType.typeInterstitial, interJson, isStopDispatch);
						ULEventDispatcher.getInstance().dispatchEventWith("eventShowBaiduAdvCallBack",
								"error code:" + code);
						ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
								ULTool.getStrArray(String.valueOf(3),
										"ULBaiduAdv", "interstitial",
										"failed", "error code:" + code,
										advGroupId, advId, advEventDesc,
										"", String.valueOf(interAdId)));
					}

					@Override
					public void onClick(int what) {
						ULLog.i(TAG, "showInterstitialAdv----onClick:" + what);
						switch (what) {
							// 点击
							case 2:
								showClicked(advType.typeInterstitial, interJson);
								ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask",
										ULTool.getStrArray(String.valueOf(3),
												"ULBaiduAdv", "interstitial",
												"clicked", "",
												advGroupId, advId, advEventDesc,
												"", String.valueOf(interAdId)));
								break;
							// 关闭
							case 1:
								// A close only calls showClose; no reporting entry is sent for it.
								showClose(advType.typeInterstitial, interJson);
								break;
						}
					}
				});
			}
		});
	}

	/**
	 * @Title: showEmbeddedAdv
	 * @Description: 显示嵌入式广告
	 */
	@Override
	public void showEmbeddedAdv(JsonValue json) {

	}

	/**
	 * @Title: showGiftAdv
	 * @Description: 显示积分墙
	 */
	@Override
	public void showGiftAdv(JsonValue json) {

	}

	/**
	 * @Title: showIconAdv
	 * @Description: 显示图标广告
	 */
	@Override
	public void showIconAdv(JsonValue json) {

	}

	/**
	 * @Title: showUrlAdv
	 * @Description: 显示网址推广
	 */
	@Override
	public void showUrlAdv(JsonValue json) {

	}

	@Override
	public void closeAdv(JsonValue json) {

	}

	/**
	 * Description: 属性事件添加
	 */
	private void addListener() {
		// All three listeners use priority -1, call stopImmediatePropagation and cast the event
		// data to JsonValue, so senders must pass a JsonValue.
		ULEventDispatcher.getInstance().addEventListener("eventShowBaiduInterAdv", -1, new ULEvent.EventCallBack() {

			@Override
			public void callEvent(ULEvent e) {
				e.stopImmediatePropagation();

				showInterstitialAdv((JsonValue) e.data);
			}
		});

		ULEventDispatcher.getInstance().addEventListener("eventShowBaiduVideoAdv", -1, new ULEvent.EventCallBack() {

			@Override
			public void callEvent(ULEvent e) {
				e.stopImmediatePropagation();

				showVideoAdv((JsonValue) e.data);
			}
		});
		ULEventDispatcher.getInstance().addEventListener("eventShowBaiduSplashAdv", -1, new ULEvent.EventCallBack() {

			@Override
			public void callEvent(ULEvent e) {
				e.stopImmediatePropagation();

				showSplashAdv((JsonValue) e.data);
			}
		});
	}

	@Override
	public void onDisposeModule() {
		// Only view references are dropped here; block and video SDK resources are released next,
		// and splash resources are released in onSplashDestroy.
		if (rl != null) {
			rl = null;
		}
		if (il != null) {
			il = null;
		}
		DuoKuAdSDK.getInstance().onDestoryBlock();
		DuoKuAdSDK.getInstance().onDestoryVideo();
	}

	/**
	 * Description: onJsonAPI: Module 提供 json API 接口. 提供给 外部调用 接口 json格式 字符串 如果 有结果
	 * 返回的 json 字符串
	 *
	 * @param paramInJson json 格式参数
	 * @return String 返回类型
	 */
	@Override
	public String onJsonAPI(String paramInJson) {
		// No JSON API is offered; callers always get null.
		return null;
	}

	@Override
	public JsonObject onResultChannelInfo(JsonObject baseChannelInfo) {
		return null;
	}

	/**
	 * Two-step close: a call while unarmed sets mCanJump, and a call while armed calls
	 * ULSplashActivity.removeULSplash.
	 */
	private static void calcCanJump() {
		if (mCanJump) {
			ULSplashActivity.removeULSplash();
		} else {
			mCanJump = true;
		}
	}

	@Override
	public void onShowSuccess(advType advType) {

	}

	@Override
	public void onShowFailed(advType advType) {

	}

	@Override
	public void onShowCancel(advType advType) {

	}

	/**
	 * json rpc call
	 *
	 * @param jsonRpcCallStr json rpc call string
	 */
	@Override
	public String onJsonRpcCall(String jsonRpcCallStr) {
		return null;
	}

	@Override
	public void onSplashCreate() {
		ULLog.i(TAG, "onSplashCreate");
	}

	@Override
	public void onSplashStart() {
		ULLog.i(TAG, "onSplashStart");
	}

	@Override
	public void onSplashResume() {
		ULLog.i(TAG, "onSplashResume");
		// Resuming with the flag set, for example after a skip click during the pause, closes the
		// splash at once; otherwise the flag is set so the next skip click closes it.
		if (mCanJump) {
			calcCanJump();
		}
		mCanJump = true;
	}

	@Override
	public void onSplashPause() {
		ULLog.i(TAG, "onSplashPause");
		// Clears the flag so a skip click while the splash activity is paused only sets it, and
		// the close waits for onSplashResume.
		mCanJump = false;
	}

	@Override
	public void onSplashStop() {
		ULLog.i(TAG, "onSplashStop");
	}

	@Override
	public void onSplashRestart() {
		ULLog.i(TAG, "onSplashRestart");
	}

	@Override
	public void onSplashDestroy() {
		ULLog.i(TAG, "onSplashDestroy");
		// Releases the SDK's splash resources, the counterpart of the block and video release in
		// onDisposeModule.
		DuoKuAdSDK.getInstance().onDestorySplash();
	}

	@Override
	public void onSplashActivityResult(int requestCode, int resultCode, Intent data) {
		ULLog.i(TAG, "onSplashActivityResult");
	}

	@Override
	public void onSplashDispatchTouchEvent(MotionEvent event) {

	}

}
