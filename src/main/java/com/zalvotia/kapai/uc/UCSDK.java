/*
 * Connects native game code to the UC game SDK. Native code calls the static entry points to
 * initialise, log in, pay, submit role data and exit, and results go back through the native
 * callback methods declared at the end. Most calls that show SDK UI are posted to the Activity's
 * UI thread with runOnUiThread, so their results arrive asynchronously after the entry point has
 * returned. Status -10 from the login and logout listeners starts InitSdk again, and a successful
 * login creates and shows the float button.
 */
package com.zalvotia.kapai.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.zalvotia.kapai.APNUtil;
import com.zalvotia.kapai.kapai;

import org.json.JSONObject;

public class UCSDK {
	/**
	 * Set once when the class initialises, so it keeps whatever kapai.context held then and does
	 * not follow later changes; ExitGame reads kapai.context directly instead.
	 */
	static Activity context = kapai.context;

	private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
		@Override
		public void callback(int statudcode, OrderInfo orderInfo) {
			Log.i("ThirdSdk", "statudcode = " + statudcode);
			if (statudcode == -10) {
				UCSDK.InitSdk();
			}
			if (statudcode == 0 && orderInfo != null) {
				String ordereId = orderInfo.getOrderId();
				float orderAmount = orderInfo.getOrderAmount();
				int payWay = orderInfo.getPayWay();
				String payWayName = orderInfo.getPayWayName();
				Log.i("ThirdSdk", ordereId + "," + orderAmount + ","
						+ payWay + "," + payWayName);
				UCSDK.PayCallback(ordereId);
			}
			if (statudcode == -500) {
				Log.i("ThirdSdk", "退出充值界面");
				UCSDK.PayCallback("");
			}
		}
	};

	/**
	 * Returns false only when checkNetwork finds no network, which also shows its dialog.
	 * Otherwise it returns true at once while initialisation runs later on the UI thread, so true
	 * does not mean the SDK is ready; success is reported through InitSdkSuccessCallback.
	 */
	public static boolean InitSdk() {
		boolean ret = true;
		if (!checkNetwork()) {
			ret = false;
		} else {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UCCallbackListener<String> logoutNotifyListener = new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String msg) {
							String str = "游戏接收到用户退出通知。" + msg + statuscode;
							Log.e("UCGameSDK", str);
							// Status -10 initialises again, -11 logs in again and -2 logs out; any
							// other status is only logged.
							if (statuscode == -10) {
								UCSDK.InitSdk();
							}
							if (statuscode == -11) {
								UCSDK.Login();
							}
							if (statuscode == -2) {
								UCSDK.Logout();
							}
						}
					};
					try {
						UCGameSDK.defaultSDK().setLogoutNotifyListener(logoutNotifyListener);
					} catch (UCCallbackListenerNullException e1) {
					}

					// A non-cancelable, indeterminate dialog that stays up until the init listener
					// cancels it.
					final ProgressDialog dialog = ProgressDialog.show(
							UCSDK.context, "", "正在初始化", true);
					dialog.setCancelable(false);
					try {

						GameParamInfo gpi = new GameParamInfo();
						gpi.setCpId(UCSdkConfig.cpId);
						gpi.setGameId(UCSdkConfig.gameId);
						gpi.setServerId(UCSdkConfig.serverId);
						UCGameSDK.defaultSDK().setOrientation(
								UCOrientation.LANDSCAPE);
						UCGameSDK.defaultSDK().setLoginUISwitch(
								UCLoginFaceType.USE_WIDGET);
						UCGameSDK.defaultSDK().initSDK(
								UCSDK.context,
								UCLogLevel.DEBUG,
								UCSdkConfig.debugMode,
								gpi,
								new UCCallbackListener<String>() {
									@Override
									public void callback(int code, String msg) {
										dialog.cancel();
										Log.e("UCGameSDK",
												"UCGameSDK初始化接口返回数据 " + "msg:"
														+ msg + ",code:" + code
														+ ",debug:"
														+ UCSdkConfig.debugMode + "\n");
										// Code -100 retries by calling InitSdk, which repeats the
										// network check and shows a new progress dialog. Code 0
										// notifies native code. Any other code is only logged.
										switch (code) {
										case -100: {
											Log.e("UCGameSDK", "UCGameSDK初始化接口失败");
											UCSDK.InitSdk();
											break;
										}
										case 0: {
											Log.e("UCGameSDK", "UCGameSDK初始化接口成功");
											UCSDK.InitSdkSuccessCallback();
											break;
										}
										}
									}
								});
					} catch (UCCallbackListenerNullException e) {
						e.printStackTrace();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		return ret;
	}

	/**
	 * Always returns true. The result reaches native code only through LoginSuccessCallback, when
	 * the listener receives code 0.
	 */
	public static boolean Login() {
		Log.e("UCGameSDK", "UCGameSdk:Lua调用登录");
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					final UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
						@Override
						public void callback(int code, String msg) {
							Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:code="
									+ code + ",msg=" + msg);
							switch (code) {
							case 0:
								// After success the session id is read from the SDK and passed to
								// native code. Then the float button is created and shown, each
								// step posting its own UI-thread task.
								String sid = UCGameSDK.defaultSDK().getSid();
								Log.e("UCGameSDK", "SID received");
								UCSDK.LoginSuccessCallback(sid);
								UCSDK.ucSdkCreateFloatButton();
								UCSDK.ucSdkShowFloatButton();
								break;
							}

							if (code == -10) {
								UCSDK.InitSdk();
							}
						}
					};
					Log.e("UCGameSDK", "UCGameSdk调用登录接口");
					UCGameSDK.defaultSDK().login(UCSDK.context,loginCallbackListener);

				}  catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});

		return true;
	}

	/**
	 * Builds the role payload from the native getters and uses fixed defaults when a string is
	 * null or empty. For example, an empty area id gives zoneId 0, while "12" is parsed to 12. A
	 * non-numeric area id makes Integer.valueOf throw NumberFormatException; the surrounding catch
	 * then ends the method before submitExtendData runs.
	 */
	public static void ucSdkSubmitExtendData()
	{
		try
		{
			JSONObject jsonExData = new JSONObject();
			jsonExData.put("roleId", RoleID() != null && RoleID().length() != 0?RoleID():"1"); //角色ID
			jsonExData.put("roleName", RoleName() != null && RoleName().length() != 0?RoleName():"令狐冲"); //角色名称
			// The level is turned into a string by concatenation, so 7 becomes "7".
			jsonExData.put("roleLevel",""+GetRoleLevel()); //角色等级
			jsonExData.put("zoneId", GetAreaID() != null && GetAreaID().length() != 0?Integer.valueOf(GetAreaID()):0);
			jsonExData.put("zoneName", GetAreaName() != null && GetAreaName().length() != 0?GetAreaName():"逍遥谷");
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
			Log.e("UCGameSDK", "提交游戏扩展数据功能调用成功");
			
			Log.e("UCGameSDK", "111 ," + RoleID());
			Log.e("UCGameSDK", "1112 ," + RoleName());
			Log.e("UCGameSDK", "1113 ," + GetRoleLevel());
			Log.e("UCGameSDK", "1114 ," + GetAreaID());
			Log.e("UCGameSDK", "1115 ," + GetAreaName());
		}
		catch(Exception e){}
	}


	/**
	 * Runs on the caller's thread, unlike Login and ExitGame. This local listener has no -10
	 * branch: status 0 with an order reports the order id, -500 reports an empty id, and any other
	 * status is only logged.
	 */
	public static void Pay(String roleId, float money, String customInfo) {
		PaymentInfo pInfo = new PaymentInfo();
		pInfo.setCustomInfo(customInfo);
		
    	String roleName=RoleName();
        int roleLv = GetRoleLevel();      
        // The server id is fixed at 0, and customInfo is used both as custom info and as the CP
        // transaction number.
        pInfo.setServerId(0);
        pInfo.setRoleId(roleId);
        pInfo.setRoleName(roleName);
        pInfo.setGrade(""+roleLv);
        pInfo.setAmount(money);
        pInfo.setTransactionNumCP(customInfo);

		UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
			@Override
			public void callback(int statudcode, OrderInfo orderInfo) {
				Log.i("ThirdSdk", "statudcode = " + statudcode);
				if (statudcode == 0 && orderInfo != null) {
					String ordereId = orderInfo.getOrderId();
					float orderAmount = orderInfo.getOrderAmount();
					int payWay = orderInfo.getPayWay();
					String payWayName = orderInfo.getPayWayName();
					Log.i("ThirdSdk", ordereId + "," + orderAmount + ","
							+ payWay + "," + payWayName);
					UCSDK.PayCallback(ordereId);
				}
				if (statudcode == -500) {
					Log.i("ThirdSdk", "退出充值界面");
					UCSDK.PayCallback("");
				}
			}
		};
		try {
			UCGameSDK.defaultSDK().pay(context, pInfo, payResultListener);
		} catch (UCCallbackListenerNullException e) {

		}
	}

	/**
	 * Calls the SDK on the caller's thread. It is also reached from the logout-notify listener on
	 * status -2.
	 */
	public static void Logout() {
		try {
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
		}
	}

	/**
	 * Always returns true. Code -702 destroys the float button, notifies native code and ends the
	 * process with System.exit(0); -703 and any other code do nothing.
	 */
	public static boolean ExitGame() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					UCGameSDK.defaultSDK().exitSDK(kapai.context,
							new UCCallbackListener<String>() {
								@Override
								public void callback(int code, String msg) {
									if (-703 == code) {

									} else if (-702 == code) {
										Log.e("UCGameSDK", "退出SDK");
										UCSDK.ucSdkDestoryFloatButton();
										UCSDK.ExitGameCallback();
										System.exit(0);
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return true;
	}
	
	public static int GetPlatformID() {
		return UCSdkConfig.pId;
	}

	public static String GetPlatformName() {
		return UCSdkConfig.pName;
	}

	/**
	 * runOnUiThread runs the task at once when already on the UI thread and queues it otherwise.
	 * Either way, Login's create task runs before the show task posted after it.
	 */
	private static void ucSdkCreateFloatButton() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				try {
					UCGameSDK.defaultSDK().createFloatButton(UCSDK.context,
							new UCCallbackListener<String>() {

								public void callback(int statuscode, String data) {
									Log.d("SelectServerActivity`floatButton Callback",
											"statusCode == " + statuscode
													+ "  data == " + data);
								}
							});
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static void ucSdkShowFloatButton() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				try {
					UCGameSDK.defaultSDK().showFloatButton(UCSDK.context,
							100, 50, true);

				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static void ucSdkDestoryFloatButton() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				UCGameSDK.defaultSDK().destoryFloatButton(UCSDK.context);
			}
		});
	}

	/**
	 * When offline, returns false at once; the dialog, shown on the UI thread, either opens system
	 * settings with request code 0 or exits the process.
	 */
	public static boolean checkNetwork() {
		boolean ret = true;
		if (!APNUtil.isNetworkAvailable(context)) {
			final AlertDialog.Builder ab = new AlertDialog.Builder(context);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					context.startActivityForResult(intent, 0);
				}
			});
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			// Only show() is posted to the UI thread; the builder is set up on the calling thread.
			context.runOnUiThread(new Runnable() {
				public void run() {
					ab.show();
				}
			});
			ret = false;
		}
		return ret;
	}

	/**
	 * These methods are declared native, so a native library providing them must be loaded before
	 * any is invoked, or the call throws UnsatisfiedLinkError.
	 */
	public static native boolean InitSdkSuccessCallback();

	public static native boolean ExitGameCallback();

	public static native boolean LoginSuccessCallback(String sid);

	public static native boolean LoginFailedCallback(int code);

	public static native void PayCallback(String orderId);

	public static native boolean LogoutCallback();

	/**
	 * Each getter is called again at every use, so ucSdkSubmitExtendData calls each one several
	 * times for a single payload.
	 */
	public static native String RoleID();

	public static native String RoleName();

	public static native int GetRoleLevel();
	
	public static native String GetAreaID();
	
	public static native String GetAreaName();

}
