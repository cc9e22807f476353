/*
 * Applies server-issued play-time and recharge limits to the running game. onAntiDataResult turns
 * a JSON reply into U8AntiData and passes it to U8SDK.onAntiAddictionData. onAntiAddictionData
 * closes open dialogs and records the local-versus-server clock offset. It then clears old timers
 * and, by auth type, shows real-name prompts, tips or a quit dialog, and schedules Handler timers
 * that raise them later. Timers live in two maps sharing one string key; they are cleared together
 * by cleanAllTimer and when the activity is destroyed. initSDK must run first, since it sets the
 * activity and creates both timer maps and the online-timestamp map.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.Toast;

import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.LogUtil;
import com.u8.sdk.utils.U8HttpCallback;
import com.u8.sdk.utils.U8HttpUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance holds the activity, the latest data, the reusable dialogs and the pending
 * timers.
 */
public class AntiAddictionSDK {
	private static AntiAddictionSDK instance;
	/**
	 * Static, so the static getResStringValue can reach it; it is null until initSDK runs, and
	 * every dialog is built on it.
	 */
	private static Activity mContext;

	/**
	 * Seconds since the epoch at initSDK, by the local clock.
	 */
	private long mLauncherTimestamp;
	private long mUpdateAntiTimestamp;
	/**
	 * Local minus server time in seconds; for example, local 1000 and server 940 give 60, and
	 * showAntiAddictionQuitGameView subtracts it to get back to server time.
	 */
	private long mOffsetTimestamp;

	/**
	 * Stays 0 until data arrives with a positive user ID; it feeds the sign and the user_id
	 * parameter in showAntiAddictionView.
	 */
	private long mUserID;

	/**
	 * Paired with mRunnableTimers by key, so a pending runnable can be removed from the Handler
	 * that posted it.
	 */
	private HashMap<String, Handler> mHandleTimers;
	private HashMap<String, Runnable> mRunnableTimers;
	
	/**
	 * The most recent data; it is null until the first onAntiAddictionData call, which is why
	 * later readers check for null.
	 */
	private U8AntiData mAntiData;

	private AntiAddictionAuthDialog mAuthDialog;
	private AntiAddictionQuitGameDialog mQuitGameDialog;
	private AntiAddictionInfoTipDialog mInfoTipDialog;
	private AntiAddictionTipDialog mTipDialog;
	private AntiAddictionInfoDialog mInfoDialog;
	
	private IOnAntiLoginTipListener mOnAntiLoginTipListener;

	private static final String mPackagename = "com.higame.antiaddiction";

	/**
	 * Maps each user ID to the local time, in seconds, at which its data arrived.
	 */
	private HashMap<Long, Long> mOnlineTimestamps;

	/**
	 * Created on first call and never replaced.
	 */
	public static AntiAddictionSDK getInstance() {
		if (instance == null) {
			instance = new AntiAddictionSDK();
		}
		return instance;
	}

	// 初始化sdk
	public void initSDK(Activity activity) {
		mUserID = 0;
		mOffsetTimestamp = 0;
		// Milliseconds divided by 1000, giving whole seconds to match the server timestamps.
		mLauncherTimestamp = new Date().getTime() / 1000;
		mUpdateAntiTimestamp = mLauncherTimestamp;
		mOnlineTimestamps = new HashMap<Long, Long>();

		mContext = activity;

		mHandleTimers = new HashMap<String, Handler>();
		mRunnableTimers = new HashMap<String, Runnable>();

		// Only onDestroy does work, cancelling pending timers and the info dialog's own timer so
		// nothing fires after the activity is gone.
		U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent intent) {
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
			public void onDestroy() {
				cleanAllTimer();
				if (mInfoDialog != null)
					mInfoDialog.stopTimer();
			}

			@Override
			public void onNewIntent(Intent intent) {
			}

			@Override
			public void onRestart() {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onCreate() {
			}
		});
	}

	/**
	 * The dialog is built once and reused, but its click handler reads the field, so onSure always
	 * goes to the listener passed most recently.
	 */
	public void onBeforeLoginTip(IOnAntiLoginTipListener listener){
		mOnAntiLoginTipListener = listener;
		if (mInfoTipDialog == null) {
			mInfoTipDialog = new AntiAddictionInfoTipDialog(mContext,new OnAntiAddictionClickListener() {
				@Override
				public void onClick() {
					if(mOnAntiLoginTipListener!=null){
						mOnAntiLoginTipListener.onSure();
					}
				}
			});
		}
		mInfoTipDialog.show();
	}
	
	/**
	 * Removes each runnable from the Handler that posted it, then swaps in empty maps; it needs
	 * initSDK to have created the maps.
	 */
	public void cleanAllTimer() {
		for (String key : mHandleTimers.keySet()) {
			mHandleTimers.get(key).removeCallbacks(mRunnableTimers.get(key));
		}
		mHandleTimers = new HashMap<String, Handler>();
		mRunnableTimers = new HashMap<String, Runnable>();
	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
	 * thread that has one. A repeated key replaces the stored pair, so cleanAllTimer then reaches
	 * only the newest one.
	 */
	public void addDelayTimer(Runnable runnable, long delayMillis, String key) {
		Handler handler = new Handler();
		handler.postDelayed(runnable, delayMillis);
		mHandleTimers.put(key, handler);
		mRunnableTimers.put(key, runnable);
	}

	/**
	 * The tip and login-tip dialogs are left as they are.
	 */
	public void closeAllDialog() {
		if (mAuthDialog != null)
			mAuthDialog.cancel();
		if (mInfoDialog != null)
			mInfoDialog.cancel();
		if (mQuitGameDialog != null)
			mQuitGameDialog.cancel();
	}

	/**
	 * Acts on freshly received data: it publishes the config, stores the data, resets the timers
	 * and then branches on the auth type.
	 */
	public void onAntiAddictionData(U8AntiData antiData) {
		closeAllDialog();

		long currentTimestamp = new Date().getTime() / 1000;

		HashMap<String, Object> value = new HashMap<String, Object>();
		value.put("antiaddiction_auty_type", antiData.getAuthType());
		value.put("antiaddiction_offline_timestamp", antiData.getOfflineTimestamp());
		// Exposes the auth type and the offline timestamp to the rest of the SDK through the
		// server config map.
		U8SDK.getInstance().addSvrCfgMap(value);
		
		mAntiData = antiData;

		// A user ID of 0 or less keeps the previous mUserID.
		if (antiData.getUserID() > 0) {
			mUserID = antiData.getUserID();
			mOnlineTimestamps.put(mUserID, currentTimestamp);
		}

		// 本地时间与服务器时间的差值（秒）
		mOffsetTimestamp = currentTimestamp - antiData.getNowTimestamp();
		// Seconds left before the user must go offline, measured entirely on the server clock; for
		// example, offline 5000 and now 3200 give 1800.
		long timerGap = antiData.getOfflineTimestamp()
				- antiData.getNowTimestamp();

		// Runs before any new timers are scheduled, so timers from earlier data never fire
		// alongside the new ones.
		cleanAllTimer();
		
		int authType = antiData.getAuthType();
		switch (authType) {
		// Type 0 only forwards function 403 to U8SDK.
		case 0:
		{
			U8SDK.getInstance().callFunction(403, "");
		}
			break;
		// Type 1 uses real-name prompts, escalating to the forced auth view once timerGap runs
		// out.
		case 1:
		{
			if (timerGap <= 0) { // 已经满防沉迷时间
				if (antiData.isForceAuth()) {
					showForceAuthView();
				} else {
					showAuthView(false);
				}
			} else {
				if (antiData.getRecharge() > 0) { // 有充值操作
					if (antiData.getLeftRecharge() <= 0) {// 充值到达限额
						showAuthView(true);
					}
				}
				if (antiData.isLogin()) { // 防沉迷登陆
					// Integer division turns leftOnlineTime into whole minutes; for example, 5999
					// s shows as 99.
					showTipDialog(String.format(
							getResStringValue("tip_login_success_guest"),
							antiData.getLeftOnlineTime() / 60));
				}
			}
			// With timerGap 3600, the prompts fire at 1800 s and 3300 s and the forced view at
			// 3600 s. With 600, only the 300 s prompt (at 300 s) and the forced view run, and with
			// 0 or less no timer is set.
			long delayTime = timerGap - 30 * 60;
			if (delayTime > 0) {
				addDelayTimer(new Runnable() {
					@Override
					public void run() {
						showAuthView(true);
					}
				}, delayTime * 1000, "AuthRemind1800");
			}
			delayTime = timerGap - 300;
			if (delayTime > 0) {
				addDelayTimer(new Runnable() {
					@Override
					public void run() {
						showAuthView(true);
					}
				}, delayTime * 1000, "AuthRemind300");
			}
			if (timerGap > 0) {
				LogUtil.d("AuthRemind:" + timerGap); // 倒计时结束后强制实名认证
				addDelayTimer(new Runnable() {
					@Override
					public void run() {
						showForceAuthView();
					}
				}, timerGap * 1000, "AuthRemind");
			}
			// Shown whenever a recharge is reported, whether or not time remains.
			if (antiData.getRecharge() > 0) { // 有充值操作
				showTipDialog(AntiAddictionSDK
						.getResStringValue("tip_recharge_guest"));
			}
		}
			break;
		case 2: {
			int age = antiData.getAge();
			// If the resource is missing, getResStringValue returns "" and parseInt throws
			// NumberFormatException.
			int limit_age = Integer.parseInt(getResStringValue("limit_age"));
			if (age < limit_age) // 如果小于某个年龄
			{
				showUnder16QuitGameView();
			} else if (timerGap <= 0)
			{
				showAntiAddictionQuitGameView();
			} else {
				// The reminder comes 180 s before the forced quit; with timerGap 1000, it fires at
				// 820 s and the quit view at 1000 s.
				long delayTime = timerGap - 180;
				if (delayTime > 0) {
					addDelayTimer(
							new Runnable() {
								@Override
								public void run() {
									showTipDialog(getResStringValue("quit_game_remind_tip"));
								}
							}, delayTime * 1000, "QuitGameRemind");
				}
				addDelayTimer(new Runnable() {
					@Override
					public void run() {
						showAntiAddictionQuitGameView();
					}
				}, timerGap * 1000, "ForceQuitGame");
				if (antiData.getRecharge() > 0) { // 有充值操作
					// Amounts are divided by 100 for display; for example, a singleRecharge of
					// 5000 is shown as 50.0.
					if (antiData.getRecharge() > antiData.getSingleRecharge()) // 超过单次充值最大金额
					{
						// Age bands: under 8, 8 to 15, and all other ages.
						if (antiData.getAge() < 8)
							showTipDialog(AntiAddictionSDK
									.getResStringValue("tip_single_recharge_1_7"));
						else if (antiData.getAge() < 16)
							showTipDialog(AntiAddictionSDK
									.getResStringValue("tip_single_recharge_8_15"));
						else
							showTipDialog(AntiAddictionSDK
									.getResStringValue("tip_single_recharge_16_17"));
						Toast.makeText(
								mContext,
								String.format(
										AntiAddictionSDK.getResStringValue("tip_single_recharge"),
										(float) antiData.getSingleRecharge() / 100),
								Toast.LENGTH_SHORT).show();
					} else {
						// This branch runs when the recharge exceeds the remaining allowance; for
						// example, leftRecharge 1000 and recharge 1500 give -500.
						if (antiData.getLeftRecharge()
								- antiData.getRecharge() < 0) { // 剩余充值金额不足
							showTipDialog(AntiAddictionSDK
									.getResStringValue("tip_recharge_overspend"));
							Toast.makeText(
									mContext,
									String.format(
											AntiAddictionSDK.getResStringValue("tip_left_recharge"),
											(float) antiData.getLeftRecharge() / 100),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
			break;
		}

		// Clearing the flag after the branch means any quit view fired later by a timer picks the
		// quit-game wording rather than the login wording.
		mAntiData.setLogin(false);
	}

	/**
	 * Formats limit_age_txt with the age from the limit_age resource; the quit button finishes the
	 * activity and ends the process.
	 */
	public void showUnder16QuitGameView() {
		LogUtil.d("showUnder16QuitGameView");

		String strTips = AntiAddictionSDK.getResStringValue("limit_age_txt");
		final int limit_age = Integer.parseInt(getResStringValue("limit_age"));

		// An earlier quit dialog may hold other text, so a new one is built with this one.
		if (mQuitGameDialog != null)
			mQuitGameDialog.cancel();
		mQuitGameDialog = new AntiAddictionQuitGameDialog(mContext,
					String.format(strTips, limit_age),
					new OnAntiAddictionQuitGameListener() {
						@Override
						public void onQuitGame() {
							mContext.finish();
							System.exit(0);
						}
					});
		mQuitGameDialog.show();
	}

	/**
	 * A single tip dialog is reused, and each call replaces its text.
	 */
	public void showTipDialog(String txt) {
		if (mTipDialog == null)
			mTipDialog = new AntiAddictionTipDialog(mContext);
		mTipDialog.show(txt);
	}

	/**
	 * Converts local time to server time, reads the hour in GMT+8 and chooses the text. Hours 8–21
	 * give the time-out texts and other hours give the out-of-hours texts, with the login flag
	 * picking login or quit wording. For example, 23:30 has hour 23 and gets the out-of-hours
	 * text. mAntiData must be set before this runs.
	 */
	public void showAntiAddictionQuitGameView() {
		// 换算成服务器时间
		long currentTimestamp = new Date().getTime() / 1000 - mOffsetTimestamp;

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));

		calendar.setTimeInMillis(currentTimestamp * 1000);

		String txt = "";
		if (calendar.get(Calendar.HOUR_OF_DAY) >= 8
				&& calendar.get(Calendar.HOUR_OF_DAY) < 22) { // 当前时间22：00之前 8：00之后
			if (mAntiData.isLogin())
				txt = getResStringValue("tip_lgoin_timeout_minor"); // 登录超时
			else
				txt = getResStringValue("tip_quit_game_timeout_minor"); // 退出游戏超时
		} else {
			if (mAntiData.isLogin())
				txt = getResStringValue("tip_login_no_in_time_minor");// 登录非时段内禁止
			else
				txt = getResStringValue("tip_quit_game_no_in_time_minor");// 退出游戏非时段内禁止
		}

		// An earlier quit dialog may hold other text, so a new one is built with this one.
		if (mQuitGameDialog != null)
			mQuitGameDialog.cancel();
		mQuitGameDialog = new AntiAddictionQuitGameDialog(mContext, txt,
					new OnAntiAddictionQuitGameListener() {
						@Override
						public void onQuitGame() {
							mContext.finish();
							System.exit(0);
						}
					});
		mQuitGameDialog.show();
	}

	/**
	 * The auth dialog is built once. Its click opens showAuthView(false), while the direct
	 * showAuthView(true) call here also shows the toast at once.
	 */
	public void showForceAuthView() {
		if (mAuthDialog == null)
			mAuthDialog = new AntiAddictionAuthDialog(mContext,
					new OnAntiAddictionClickListener() {
						@Override
						public void onClick() {
							showAuthView(false);
						}
					});
		mAuthDialog.show();
		showAuthView(true);
	}

	/**
	 * Inside this method autoClose only controls the reminder toast. Function 105 is forwarded
	 * only when U8SDK supports it, and a non-empty auth tip from the latest data is toasted as
	 * well.
	 */
	public void showAuthView(boolean autoClose) {
		LogUtil.d("showAuthView:" + autoClose);
		if (autoClose) {
			Toast.makeText(mContext,
					AntiAddictionSDK.getResStringValue("tip_real_name_auth"),
					Toast.LENGTH_LONG).show();
		}
		if (U8SDK.getInstance().isFunctionSupported(105)) {
			U8SDK.getInstance().callFunction(105, "");
		}
		
		if (mContext != null && mAntiData != null && !mAntiData.getAuthMsgTip().isEmpty()){
			Toast.makeText(mContext, mAntiData.getAuthMsgTip(), Toast.LENGTH_LONG).show();	
		}
	}

	/**
	 * Function 106 takes over when it is supported. Otherwise, when first is true, the method
	 * fetches fresh data and then shows the info dialog on the main thread; when false, it reuses
	 * mAntiData. The dialog receives the age, the seconds left and leftRecharge.
	 */
	public void showAntiAddictionView(boolean first) {
		LogUtil.d("showAntiAddictionView");
		if (U8SDK.getInstance().isFunctionSupported(106)) { 
			U8SDK.getInstance().callFunction(106, "");
		} else {
			if (first) {
				U8SDK.getInstance().getAppInfo();

				// sign=Md5(appID+time+userID+mainChannel+appKey)
				String time = SDKTools.getTime();
				// The sign is the lowercase MD5 of appID, time, userID, mainChannel and appKey
				// joined in that order; the server checks it against the same fields.
				String sign = EncryptUtils.md5(U8SDK.getInstance().getAppID()
						+ time + mUserID + U8SDK.getInstance().getMainChannel()
						+ U8SDK.getInstance().getAppKey()).toLowerCase();

				HashMap<String, String> params = new HashMap<String, String>();
				U8SDK.getInstance().genAppInfoToParams(params);
				params.put("user_id", "" + mUserID);
				params.put("main_channel",
						U8SDK.getInstance().getMainChannel());
				params.put("time", time);
				params.put("sign", sign);

				U8HttpUtils.get(U8SDK.getInstance().getSdkURL()
						+ "antiaddiction/getAntiAddictionData", params,
						new U8HttpCallback() {
							@Override
							public void onResponse(String result, int codeError) {
								// The reply goes through the same parser as other updates before
								// the dialog reads mAntiData.
								onAntiDataResult(result);
								U8SDK.getInstance().runOnMainThread(
										new Runnable() {
											@Override
											public void run() {
												// A refused or empty answer left no data to show.
												if (mAntiData == null)
													return;
												if (mInfoDialog == null)
													mInfoDialog = new AntiAddictionInfoDialog(
															mContext);
												mInfoDialog
														.show(mAntiData
																.getAge(),
																(mAntiData
																		.getOfflineTimestamp() - mAntiData
																		.getNowTimestamp()),
																mAntiData
																		.getLeftRecharge());
											}
										});
							}

							// On a request error nothing is shown.
							@Override
							public void onError(Exception exception,
									int codeError) {
							}
						});
			} else {
				U8SDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// Nothing has arrived to show yet.
						if (mAntiData == null)
							return;
						if (mInfoDialog == null)
							mInfoDialog = new AntiAddictionInfoDialog(mContext);

						mInfoDialog.show(mAntiData
								.getAge(), (mAntiData
								.getOfflineTimestamp() - mAntiData.getNowTimestamp()),
								mAntiData
										.getLeftRecharge());
					}
				});
			}
		}
	}

	/**
	 * Only IDs 400 and 401 do anything; other IDs fall through the switch with no effect.
	 */
	public void callFunction(Activity activity, int functionId, String param) {
		switch (functionId) {
		case 400: { // 强制实名认证界面
			showAuthView(false);
		}
			break;
		case 401: { // 实名认证信息界面
			showAntiAddictionView(true);
		}
			break;
		}
	}

	/**
	 * Data is passed on only when code is 0 and antiData carries an age. After that every listed
	 * key is required: a missing or mistyped one throws JSONException, which is caught, so nothing
	 * is passed on. Login, force-auth and auth-tip fields are left unset here.
	 */
	public void onAntiDataResult(String result) {
		LogUtil.d("onAntiDataResult response:" + result);
		try {
			JSONObject jsonObj = new JSONObject(result);
			int code = jsonObj.getInt("code");
			if (code == 0 && jsonObj.has("antiData")) {
				JSONObject value = jsonObj.getJSONObject("antiData");
				U8AntiData antiData = new U8AntiData();
				if (value.has("age")) {
					antiData.setAge(value.getInt("age"));
					antiData.setAuthType(value.getInt("authType"));
					antiData.setLeftOnlineTime(value.getLong("leftOnlineTime"));
					antiData.setNowTimestamp(value.getLong("nowTimestamp"));
					antiData.setLeftRecharge(value.getLong("leftRecharge"));
					antiData.setOfflineTimestamp(value
							.getLong("offlineTimestamp"));
					antiData.setSingleRecharge(value
							.getLong("singleRecharge"));
					antiData.setIsPlayingTime(value.getBoolean("isPlayingTime"));
					antiData.setRecharge(value.getInt("recharge"));
					U8SDK.getInstance().onAntiAddictionData(antiData);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The auth type is 0 for a failure, 1 for a successful minor and 2 for a successful adult. The
	 * sign is the MD5 of appID, time, playerNo, mainChannel, type, age and appKey in that order,
	 * and the server's reply is parsed like any other update.
	 */
	public void onRealNameAuthenticationResult(boolean isSuccess,
			boolean isAdult, int age, String playerNo, String extraJson) {
		LogUtil.d("onRealNameAuthenticationResult!!: " + age);

		int type = 0;
		if (isSuccess){
			if (isAdult) {
				type = 2;
			} else {
				type = 1;
			}
		}

		U8SDK.getInstance().getAppInfo();
        String time = SDKTools.getTime();
		String sign = EncryptUtils
				.md5(U8SDK.getInstance().getAppID()
						+ time
						+ playerNo
						+ U8SDK.getInstance().getMainChannel()
						+ type
						+ age + U8SDK.getInstance().getAppKey()).toLowerCase();

		HashMap<String, String> params = new HashMap<String, String>();
		U8SDK.getInstance().genAppInfoToParams(params);

		params.put("user_name", playerNo);
		params.put("main_channel", U8SDK.getInstance().getMainChannel());
		params.put("time", time);
		params.put("auth_type", type + "");
		params.put("age", age + "");
		params.put("sign", sign);
		// Only day_online_time is copied from extraJson; malformed JSON is logged and the request
		// is still sent without it.
		if (extraJson != null) {
			try {
				JSONObject jsonObject = new JSONObject(extraJson);
				if (jsonObject.has("day_online_time")) {
					params.put("day_online_time",
							jsonObject.getString("day_online_time"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		LogUtil.d("updateUserAuthType"
				);
		U8HttpUtils.get(U8SDK.getInstance().getSdkURL()
				+ "antiaddiction/updateUserAuthType", params,
				new U8HttpCallback() {
					@Override
					public void onResponse(String result, int codeError) {
						onAntiDataResult(result);
					}

					@Override
					public void onError(Exception exception, int codeError) {
					}
				});
	}

	/**
	 * Looks the name up among the app package's string resources. Any failure, such as a null
	 * activity or an unknown name that yields ID 0, returns "".
	 */
	public static String getResStringValue(String id) // 根据id获取当前资源的string资源
	{
		try {
			Resources resources = mContext.getResources();
			int resId = resources
					.getIdentifier(id, "string", mContext.getPackageName());
			return resources.getString(resId);
		} catch (Exception e) {
			LogUtil.d(e.toString());
		}
		return "";
	}

	/**
	 * Reflects over the nested classes of com.higame.antiaddiction.R, matching the part after '$'
	 * against className (for example, R$style matches "style"), then reads the named static int
	 * field. It returns 0 when the class or field is not found.
	 */
	public static int getIdByName(Context context, String className, String name) {

		int id = 0;
		try {
			Class<?>[] classes = Class.forName(mPackagename + ".R").getClasses();
			Class<?> desireClass = null;
			for (int i = 0; i < classes.length; i++) {
				if ((classes[i].getName().split("\\$"))[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}
			if (desireClass != null)
				id = desireClass.getField(name).getInt(desireClass);
		} catch (ClassNotFoundException | IllegalArgumentException
				| SecurityException | IllegalAccessException
				| NoSuchFieldException e) {
			e.printStackTrace();
		}
		return id;
	}
}
