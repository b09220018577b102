/*
 * Hosts a Unity player inside an Activity and forwards lifecycle, input, memory and configuration
 * events to it. It also bridges the game to the PwrdSDKUIPlatform account, payment, help and
 * tracking SDK. onCreate builds the player and then calls EGInitialize, which registers init,
 * login and logout callbacks. Those callbacks, and the pay callback set up in EGPay, report back
 * by sending a hand-built JSON string, with a code taken from the CODE_ constants, to the Unity
 * object "GameMain" through UnitySendMessage. Public EG methods that open SDK views hop to the UI
 * thread, and nearly every SDK call sits in a try block that logs or prints the exception.
 * isSDKInitedOk and initStartTime are shared state that keep EGInitialize from re-running init.
 */
package com.telbelix.gp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.syvovik.mvpandroidunitylib.AndroidUtil;
import com.syvovik.mvpandroidunitylib.PermissionUtil;
import com.unity3d.player.UnityPlayer;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class UnityPlayerActivity extends Activity {
	/**
	 * Values placed in the "code" field of the JSON result messages sent to Unity; 3 is not
	 * defined here, so the game only receives 0, 1, 2 or 4 from this class.
	 */
	private static final int CODE_SUCCESS = 0;
	private static final int CODE_ERROR = 1;
	private static final int CODE_CANCEL = 2;
	private static final int CODE_DISAGREEPRIVACY = 4;

	/**
	 * Created in onCreate and used by every lifecycle and input override below, which all rely on
	 * onCreate having run first.
	 */
	protected UnityPlayer mUnityPlayer;
	/**
	 * Sent to Unity as "channelId", or as "type" in the login-success message.
	 */
	private final String mChannelIDStr = "1008";
	/**
	 * Set to true only by onInitSuccess; once true, EGInitialize returns immediately.
	 */
	private boolean isSDKInitedOk = false;
	/**
	 * Time in epoch milliseconds of the last init attempt; 0 means no attempt yet, so the 3-second
	 * throttle cannot block the first call.
	 */
	private long initStartTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before any content is set, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The player view becomes the whole content view and takes focus so key events reach it.
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		// SDK debug mode is switched on every time the activity is created, independent of
		// EGSetDebug.
		PwrdSDKUIPlatform.getInstance().startDebug();

		EGInitialize();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Keep the latest intent available through getIntent().
		setIntent(intent);
	}

	// Quit Unity
	@Override
	protected void onDestroy() {
		// The player is quit before super.onDestroy, and the SDK's own cleanup runs last.
		mUnityPlayer.quit();
		super.onDestroy();
		PwrdSDKUIPlatform.getInstance().onDestroy(this);
	}

	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	// Start Unity
	@Override
	protected void onStart() {
		super.onStart();
		mUnityPlayer.start();
	}

	// Stop Unity
	@Override
	protected void onStop() {
		super.onStop();
		mUnityPlayer.stop();
	}

	// Low Memory Unity
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	// Trim Memory Unity
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the critical running level is passed on; every other trim level is ignored.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
			mUnityPlayer.lowMemory();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE key events are injected straight into the player; all other keys take
		// normal dispatch, which reaches onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The player's injectEvent result is returned as the handled flag for the key.
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	/************************** Wan Mei SDK *******************/

	public void EGInitialize() {
		AndroidUtil.LogInfo("EGInitialize called!");
		// Once init has succeeded, later calls log and stop here.
		if (isSDKInitedOk) {
			return;
		}

		// Ignore repeated init requests within 3 seconds
		long tempCurrentTime = System.currentTimeMillis();
		long difMS = tempCurrentTime - initStartTime;
		// Example: the first call at t=10000 sees initStartTime 0 and proceeds; a call at t=12500
		// gives difMS 2500, which is below 3000, so it returns; a call at t=13000 gives 3000 and
		// proceeds.
		if (initStartTime > 0 && difMS < 3000) {
			return;
		}

		// Recorded before the SDK call, so a retry after onInitFail must still wait 3 seconds from
		// this attempt.
		initStartTime = tempCurrentTime;

		// The three callback objects are registered once here; the login and logout callbacks fire
		// later, in answer to EGLogin and EGLoginOut.
		PwrdSDKUIPlatform.getInstance().initPwrd(UnityPlayerActivity.this,
				new IPwrdSdkAPICallback.IPwrdInitCallback() {
					@Override
					public void onInitSuccess() {
						// Success only flips the flag; Unity gets an OnInitSDKResult message only
						// on failure.
						isSDKInitedOk = true;
						AndroidUtil.LogInfo("tortatix-sdk onInitSuccess");
					}

					@Override
					public void onInitFail() {
						AndroidUtil.LogError("tortatix-sdk onInitFail");
						// start to call unity method :OnInitSDKResult
						String resultStr = "{\"code\":" + Integer.toString(CODE_ERROR)
								+ ", \"channelId\":\"" + mChannelIDStr + "\", \"message\":\"\"}";
						// The failure payload looks like {"code":1, "channelId":"1008",
						// "message":""}.
						String methodName = "OnInitSDKResult";
						UnityPlayer.UnitySendMessage("GameMain", methodName,
								resultStr);
					}
				}, new IPwrdSdkAPICallback.IPwrdLoginCallback() {
					@Override
					public void onLoginSuccess(String uid, String token) {
						AndroidUtil.LogInfo("tortatix-sdk onLoginSuccess");
						// start to call unity method :OnLoginResult
						String resultStr = "{\"code\":" + Integer.toString(CODE_SUCCESS) + ",\"uid\":\"" + uid  
								+ "\",\"token\":" + "\"" + token + "\"" + ",\"type\":" + "\"" + mChannelIDStr + "\""+
								",\"uname\":\"\"}";
						// uid and token are joined in by plain concatenation; e.g. uid u1 and
						// token t1 give
						// {"code":0,"uid":"u1","token":"t1","type":"1008","uname":""}.
						String methodName = "OnLoginResult";

						UnityPlayer.UnitySendMessage("GameMain", methodName,
								resultStr);
					}

					@Override
					public void onLoginFail(int errorCode, String errMsg) {
						AndroidUtil.LogError("tortatix-sdk onLoginFail code="
								+ errorCode + ";msg=" + errMsg);
						// start to call unity method :OnLoginResult
						String strMessage = String.format("retcode:%d,msg:%s",
								errorCode, errMsg);
							// The message is quoted as a JSON string, so quotes in errMsg are escaped.
							String resultStr = "{\"code\":" + Integer.toString(CODE_ERROR) + ", \"channelId\":" + 
									"\"" + mChannelIDStr+"\", \"message\":" + JSONObject.quote(strMessage) + "}";

						// Example: errorCode 5 with errMsg "x" yields message "retcode:5,msg:x",
						// quoted into {"code":1, "channelId":"1008", "message":"retcode:5,msg:x"}.
						String methodName = "OnLoginResult";

						UnityPlayer.UnitySendMessage("GameMain", methodName,
								resultStr);
					}

					@Override
					public void onLoginCancel() {
						AndroidUtil.LogError("tortatix-sdk onLoginCancel");
						// start to call unity method :OnLoginResult
						String resultStr = "{\"code\":" + Integer.toString(CODE_CANCEL) + ", \"channelId\":" + 
								"\"" + mChannelIDStr+"\""+"}";
						// Cancel and privacy refusal both go to OnLoginResult without a message
						// field; the game tells them apart only by code 2 versus 4.
						String methodName = "OnLoginResult";
						UnityPlayer.UnitySendMessage("GameMain", methodName,
								resultStr);
					}

					@Override
					public void onDisagreePrivacy() {
						AndroidUtil.LogError("tortatix-sdk onDisagreePrivacy");
						// start to call unity method :OnLoginResult
						String resultStr = "{\"code\":" + Integer.toString(CODE_DISAGREEPRIVACY) + ", \"channelId\":" +
								"\"" + mChannelIDStr+"\""+"}";
						String methodName = "OnLoginResult";
						UnityPlayer.UnitySendMessage("GameMain", methodName,
								resultStr);
					}
				},
				new IPwrdSdkAPICallback.IPwrdLogoutCallback() {

					@Override
					public void onLogoutSuccess() {
						AndroidUtil.LogError("tortatix-sdk onLogoutSuccess");
						// start to call unity method :OnLogoutResult
						String resultStr = "{\"code\":" + Integer.toString(CODE_SUCCESS) + "}";
						// The logout-success payload carries only {"code":0}, with no channelId.
						String methodName = "OnLogoutResult";
						UnityPlayer.UnitySendMessage("GameMain", methodName,
								resultStr);
					}

					@Override
					public void onLogoutFail(int errorCode, String msg) {
						AndroidUtil.LogError("tortatix-sdk onLogoutFail: code="
								+ errorCode + ";msg=" + msg);

						// start to call unity method :OnLogoutResult
						String resultStr = "{\"code\":"
								+ Integer.toString(CODE_ERROR) + ", \"channelId\":"
								+ "\"" + mChannelIDStr+"\""+", \"message\":"
								+ JSONObject.quote(msg) + "}";

						// The failure payload mirrors the login failure shape, but the SDK's msg
						// is quoted without a retcode prefix.
						String methodName = "OnLogoutResult";
						UnityPlayer.UnitySendMessage("GameMain", methodName,
								resultStr);

					}
				});
	}

	public void EGLogin() {
		AndroidUtil.LogInfo("tortatix-sdk EGLogin called!");
		// The login view is shown on the UI thread; the outcome arrives through the login callback
		// registered in EGInitialize, not from this method.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {

					PwrdSDKUIPlatform.getInstance().loginByPwrdView(
							UnityPlayer.currentActivity);
				} catch (Exception e) {
					AndroidUtil.LogError("tortatix-sdk login ex:" + e);
				}
			}
		});
	}

	public void EGLoginOut() {
		AndroidUtil.LogInfo("tortatix-sdk EGLoginOut called!");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// The logout outcome is delivered through the logout callback registered in
					// EGInitialize.
					PwrdSDKUIPlatform.getInstance().logout(
							UnityPlayer.currentActivity);
				} catch (Exception e) {
					AndroidUtil.LogError("tortatix-sdk logout ex:" + e);
				}
			}
		});

	}

	/**
	 * Only logs; no SDK call is made.
	 */
	public void EGSwitchAccount() {
		AndroidUtil.LogInfo("tortatix-sdk EGSwitchAccount called!");
	}

	/**
	 * Only logs; no SDK call is made.
	 */
	public void EGExit() {
		AndroidUtil.LogInfo("tortatix-sdk EGExit called!");
	}

	public void EGSubmitRoleData(String inRoleDataJson) {
		AndroidUtil.LogInfo("tortatix-sdk EGSubmitRoleData called!");

		try {
			// Only parsed; the role data is not forwarded
			new JSONObject(inRoleDataJson);

		} catch (Exception e) {
			// A parse failure is only printed to the stack trace, and the caller gets no signal.
			e.printStackTrace();
		}
	}

	/**
	 * Only logs the key; no event is sent anywhere.
	 */
	public void EGLogEvent(int eventKey) {
		AndroidUtil.LogInfo("tortatix-sdk EGLogEvent called: eventKey=" + eventKey);
	}

	public void EGPay(final String payJsonData) {
		AndroidUtil.LogInfo("tortatix-sdk EGPay called!");
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {

					// Each field is read with getString, so a missing key throws JSONException,
					// which the catch below prints; in that case gameAddCash is not called and no
					// OnPayResult is sent.
					JSONObject jsonObject = new JSONObject(payJsonData);
					String productId = jsonObject.getString("productId");// 商品id
					String gameOrderId = jsonObject.getString("gameOrderId");// 游戏订单号
					String gameRoleId = jsonObject.getString("gameRoleId");// 游戏内角色ID
					String gameServerId = jsonObject.getString("gameServerId");// 游戏服务器ID
					String gamePaySuccessUrl = jsonObject
							.getString("gamePaySuccessUrl");
					String gameExtraInfo = jsonObject
							.getString("gameExtraInfo");// 额外信息
					// The outcome returns through the pay callback as OnPayResult with code 0, 1
					// or 2.
					PwrdSDKUIPlatform.getInstance().gameAddCash(
							UnityPlayer.currentActivity, productId,// 商品id
							gameOrderId, // 游戏订单号
							gameRoleId, // 游戏内角色ID
							gameServerId, // 游戏服务器ID
							gamePaySuccessUrl,
							gameExtraInfo, // 额外信息
							new IPwrdSdkAPICallback.IPwrdPayCallback() {

								@Override
								public void onPayCancel() {
									AndroidUtil.LogInfo("wanmeisdk-onPayCancel");
									String resultStr = "{\"code\":" + Integer.toString(CODE_CANCEL) + ", \"channelId\":" + 
											"\"" + mChannelIDStr+"\"" + "}";
									String methodName = "OnPayResult";
									UnityPlayer.UnitySendMessage("GameMain", methodName,
											resultStr);
								}

								@Override
								public void onPaySuccess() {
									AndroidUtil.LogInfo("wanmeisdk-onPaySuccess");
									String resultStr = "{\"code\":" + Integer.toString(CODE_SUCCESS) + ", \"channelid\":" 
											+ mChannelIDStr + "}";
									String methodName = "OnPayResult";

									UnityPlayer.UnitySendMessage("GameMain", methodName,
											resultStr);
								}

								@Override
								public void onPayFail(int errorCode, String msg) {
									AndroidUtil.LogInfo("wanmeisdk-onPayFail: code="
											+ errorCode + ";message=" + msg);

									// Example: msg "declined" gives {"code":1, "channelId":"1008",
									// "message":"declined"}.
									String resultStr = "{\"code\":"
											+ Integer.toString(CODE_ERROR) + ", \"channelId\":"
											+ "\"" + mChannelIDStr + "\"" + ", \"message\":"
											+ JSONObject.quote(msg) + "}";
									String methodName = "OnPayResult";

									UnityPlayer.UnitySendMessage("GameMain", methodName,
											resultStr);
								}

							});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public String EGGetUserInfo() {
		try {
			// Returns UserInfo.toString(); a null result or any exception gives "".
			UserInfo userInfo = PwrdSDKUIPlatform.getInstance().getUserInfo(
					UnityPlayerActivity.this);
			if (userInfo != null)
				return userInfo.toString();
			else
				return "";
		} catch (Exception e) {
			AndroidUtil.LogError("EGGetUserInfo ex:" + e);
		}
		return "";

	}
	
	public String EGGetUDID() {
		try {
			Map<String, String> uniqueIds = PwrdSDKUIPlatform.getInstance().getDFUniqueIDs(
					UnityPlayerActivity.this);
			if (uniqueIds != null){
				// Returns the map's value for "udid", which is null if the key is absent; a null
				// map or an exception gives "".
				return uniqueIds.get("udid");
			}else
				return "";
		} catch (Exception e) {
			AndroidUtil.LogError("EGGetUDID ex:" + e);
		}
		return "";

	}
	
	public String EGGetIDFA() {
		try {
			Map<String, String> uniqueIds = PwrdSDKUIPlatform.getInstance().getDFUniqueIDs(
					UnityPlayerActivity.this);
			if (uniqueIds != null){
				// Same as EGGetUDID, but reads the "af_id" entry.
				return uniqueIds.get("af_id");
			}else
				return "";
		} catch (Exception e) {
			AndroidUtil.LogError("EGGetIDFA ex:" + e);
		}
		return "";

	}

	public void EGOpenUserCenter() {
		AndroidUtil.LogInfo("tortatix-sdk EGOpenUserCenter called!");
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {

					// Whether the user center opened is only logged; nothing is sent to Unity.
					PwrdSDKUIPlatform.getInstance().userCenterByPwrdView(
							UnityPlayerActivity.this,
							new IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback() {

								@Override
								public void onOpenSuccess() {
									AndroidUtil.LogInfo("wanmeisdk-EGOpenUserCenter-onOpenSuccess");
								}

								@Override
								public void onOpenFail() {
									AndroidUtil.LogInfo("wanmeisdk-EGOpenUserCenter-onOpenFail");
								}

							});

				} catch (Exception e) {
					AndroidUtil.LogError("wanmeisdk-EGOpenUserCenter ex:" + e);
				}
			}
		});
	}

	public void EGSetLanguage(int lanCode) {
		AndroidUtil.LogInfo("tortatix-sdk EGSetLanguage called!");
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				try {
					Locale myLocale;
					// 6 and 40 both map to Locale.SIMPLIFIED_CHINESE, 41 maps to
					// TRADITIONAL_CHINESE, and every other value falls back to ENGLISH.
					switch (lanCode) {
					case 6:
						myLocale = Locale.SIMPLIFIED_CHINESE;
						break;
					case 40:
						myLocale = Locale.SIMPLIFIED_CHINESE;
						break;
					case 41:
						myLocale = Locale.TRADITIONAL_CHINESE;
						break;
					default:
						myLocale = Locale.ENGLISH;
						break;
					}
					PwrdSDKUIPlatform
							.getInstance()
							.setLanguage(
									UnityPlayer.currentActivity,
									myLocale);
				} catch (Exception e) {
					AndroidUtil.LogError("wanmeisdk-EGSetLanguage ex:" + e);
				}
			}
		});
	}

	public void EGSetDebug(boolean inDebug) {
		// Passing false does nothing, so this method cannot switch debug mode off.
		if (inDebug) {
			PwrdSDKUIPlatform.getInstance().startDebug();
		}

	}

	public void EGShareFaceBook(final String content) {
		AndroidUtil.LogInfo("tortatix-sdk EGShareFaceBook called!");
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// All three share callbacks are empty, so the game receives no share result.
					PwrdSDKUIPlatform.getInstance().shareFacebook(
							UnityPlayer.currentActivity, content,
							new IPwrdSdkAPICallback.IShareCallback() {

								@Override
								public void onShareSuccess() {
									// 分享成功

								}

								@Override
								public void onShareFail() {
									// 分享失败

								}

								@Override
								public void onShareCancel() {
									// 取消分享

								}
							});
				} catch (Exception e) {
					AndroidUtil.LogError("wanmeisdk-EGShareFaceBook ex:" + e);
				}
			}
		});
	}

	public void EGCustomerService(final String jsonString) {
		AndroidUtil.LogInfo("tortatix-sdk EGCustomerService called!");
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// A missing "serverId" throws before the help view opens; the exception is
					// only logged.
					JSONObject jsonObject = new JSONObject(jsonString);

					// 从数据中取出对应键值
					String serverId = jsonObject.getString("serverId");
					PwrdSDKUIPlatform.getInstance()
					.openAIHelpElva(UnityPlayer.currentActivity,serverId,
							new IPwrdSdkAPICallback.IOpenAIHelpCallback() {

								@Override
								public void onOpenSuccess() {
									// 打开某帮助界面成功

								}

								@Override
								public void onOpenFail() {
									// 打开某帮助界面失败

								}
							});
				} catch (Exception e) {
					AndroidUtil.LogError("wanmeisdk-EGOpenAIHelpElva ex:" + e);
				}
			}
		});
	}

	public void EGFAQ() {
		AndroidUtil.LogInfo("tortatix-sdk EGFAQ  called!");
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// The open result is ignored, as in EGCustomerService.
					PwrdSDKUIPlatform.getInstance().openAIHelpFAQS(
							UnityPlayer.currentActivity,
							new IPwrdSdkAPICallback.IOpenAIHelpCallback() {

								@Override
								public void onOpenSuccess() {
									// 打开某帮助界面成功

								}

								@Override
								public void onOpenFail() {
									// 打开某帮助界面失败

								}
							});
				} catch (Exception e) {
					AndroidUtil.LogError("wanmeisdk-EGOpenAIHelpElva ex:" + e);
				}
			}
		});
	}
	
	public void EGTrackEvent_RoleLogin(String roleId,String roleName,String zoneId,String serverId) {
		AndroidUtil.LogInfo("tortatix-sdk EGTrackEvent_RoleLogin  called!");
		try {
			// Unlike the view-opening methods, the tracking calls run on the caller's thread, and
			// any exception is logged.
			PwrdSDKUIPlatform.getInstance().trackEventRoleLogin(
					UnityPlayer.currentActivity,roleId,roleName,zoneId,serverId);
		} catch (Exception e) {
			AndroidUtil.LogError("EGTrackEvent_Login ex:" + e);
		}
	}
	
	public void EGTrackEvent_RoleUpdate(String roleId,String roleName,String zoneId,String serverId) {
		AndroidUtil.LogInfo("tortatix-sdk EGTrackEvent_RoleUpdate  called!");
		try {
			PwrdSDKUIPlatform.getInstance().trackEventRoleUpdate(
					UnityPlayer.currentActivity,roleId,roleName,zoneId,serverId);
		} catch (Exception e) {
			AndroidUtil.LogError("EGTrackEvent_Update ex:" + e);
		}
	}
	
	public void EGTrackEvent_RoleLogout(String roleId,String roleName,String zoneId,String serverId) {
		AndroidUtil.LogInfo("tortatix-sdk EGTrackEvent_RoleLogout  called!");
		try {
			PwrdSDKUIPlatform.getInstance().trackEventRoleLogout(
					UnityPlayer.currentActivity,roleId,roleName,zoneId,serverId);
		} catch (Exception e) {
			AndroidUtil.LogError("EGTrackEvent_Logout ex:" + e);
		}
	}
	
	public void EGTrackEvent_RoleCreate(String roleId,String roleName,String zoneId,String serverId) {
		AndroidUtil.LogInfo("tortatix-sdk EGTrackEvent_RoleCreate  called!");
		try {
			PwrdSDKUIPlatform.getInstance().trackEventRoleCreate(
					UnityPlayer.currentActivity,roleId,roleName,zoneId,serverId);
		} catch (Exception e) {
			AndroidUtil.LogError("EGTrackEvent_RoleCreate ex:" + e);
		}
	}
	
	public void EGTrackEvent_AD(String eventName,HashMap<String, Object> paramsMap) {
		AndroidUtil.LogInfo("tortatix-sdk EGTrackEvent_AD  called!");
		try {
			
			// The event name and map are passed through unchanged.
			PwrdSDKUIPlatform.getInstance().trackEventAD(eventName,paramsMap);
		} catch (Exception e) {
			AndroidUtil.LogError("EGTrackEvent_AD ex:" + e);
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results go to the framework first, then to PermissionUtil.
		PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result reaches both the SDK and PermissionUtil in this order, whatever
		// its requestCode.
		PwrdSDKUIPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
		PermissionUtil.onActivityResult(requestCode, resultCode, data);
	}
}
