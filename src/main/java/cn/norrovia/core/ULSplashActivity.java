/*
 * Shows the launch screen: it sets the screen orientation, starts ad setup, opens a splash ad and
 * then hands over to the game's main activity. onCreate registers the ad-init listener before it
 * can dispatch that event, so the listener is in place when the event runs. The static
 * splashActivity holds the live instance until removeULSplash starts the main activity, finishes
 * this one and clears the field. Each lifecycle callback, activity result and touch is rebroadcast
 * through the event dispatcher under an eventOnSplash name.
 */
package cn.norrovia.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.CPResourceUtil;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.timer.trigger.SimpleTrigger;

import com.eclipsesource.json.JsonObject;

public class ULSplashActivity extends Activity {
	public static final String SPLASH_ADV_ID = "999";
	private static final String TAG = "ULSplashActivity";
	private static SimpleTrigger task = null;
	public static ULSplashActivity splashActivity = null;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		splashActivity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		addListener();

		// 横屏游戏可配置为竖屏展示开屏
		String orientation = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "screen_orientation", "");
		// The splash setting falls back to the game orientation, so without it the two match and
		// no rotation is forced. Only a landscape game with a portrait splash setting switches
		// this screen to portrait.
		String splashOrientation = ULTool.getCopOrConfigString("s_sdk_adv_splash_orientation", orientation);
		if ("landscape".equals(orientation) && "portrait".equals(splashOrientation)) {
			splashActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		String isUseCop = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(),"isUseCop", "1");
		// With isUseCop set to "0", ads start at once. Otherwise they start here only when cop
		// arrived before the splash, and then through the listener registered above.
		if ("0".equals(isUseCop)) {
			initAdv();
		} else {
			if (ULCop.getCopBeforeSplash) {
				ULLog.i(TAG, "在splash之前获取到了cop,在这里主动触发一次");
				ULEventDispatcher.getInstance().dispatchEventWith("eventCallInitAdvTask", null);
			}
		}

		showSplashAdv();
	}

	private void addListener(){
		ULEventDispatcher.getInstance().addEventListener("eventCallInitAdvTask", -1, new ULEvent.EventCallBack() {
			@Override
			public void callEvent(ULEvent evt) {
				NorroViaManager.initAdv();
			}
		});
	}

	private void initAdv() {
		NorroViaManager.initAdv();
	}

	private void showSplashAdv(){
		// cop或配置中的开屏关闭开关
		boolean isCopCloseSplash = ULTool.getCopOrConfigBoolean(ULCop.CLOSE_SPLASH, true);
		// The switch defaults to true, so unless cop or config turns it off, the splash is skipped
		// and the game opens straight away.
		if(!isCopCloseSplash){
			String isSetContentViewStr = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_adv_splash_setcontentview", "true");
			boolean isSetContentView = Boolean.parseBoolean(isSetContentViewStr);
			if(isSetContentView) {
				setContentView(CPResourceUtil.getLayoutId(this, "ul_splash_layout"));
			}

			JsonObject json = new JsonObject();
			// Splash ads always use the fixed id 999 with an empty userData.
			json.set("advId", SPLASH_ADV_ID);
			json.set("tag", "sdk_splash");
			json.set("userData","");
			NorroViaManager.openAdv(json);
		}else{
			removeULSplash();

		}

	}

	public static void removeULSplash(){
		// Posting to the main looper lets any thread call this. The null check inside makes a
		// second call do nothing once the first has finished the splash.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(splashActivity != null) {
					Class<?> startActivity = null;
					// The config's main_activity value is read as a class name and loaded with
					// Class.forName.
					String gameActivity = ULConfig.getConfigJsonObject().get("main_activity").asString();
					try {
						startActivity = Class.forName(gameActivity);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent();
					intent.setClass(splashActivity, startActivity);
					splashActivity.startActivity(intent);
					splashActivity.finish();
					splashActivity = null;
				}
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashStart", null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashRestart", null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashResume", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashPause", null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashStop", null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashDestroy", null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result arguments are packed under requestCode, resultCode and intent, so listeners can
		// read them from one bundle.
		Bundle bundle = new Bundle();
		bundle.putInt("requestCode", requestCode);
		bundle.putInt("resultCode", resultCode);
		bundle.putParcelable("intent", data);
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashActivityResult", bundle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ULEventDispatcher.getInstance().dispatchEventWith("eventOnSplashDispatchTouchEvent", ev);
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back and home presses, so back cannot close the splash before
		// the hand-over.
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
