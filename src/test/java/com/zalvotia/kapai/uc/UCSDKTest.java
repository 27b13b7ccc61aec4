/*
 * Runs the UCSDK bridge against UCGameSDK with a launched kapai, reading the game-facing results
 * from the cocos2dlua. properties NativeRecord exposes and from the SDK's log lines. Each test
 * first clears recorded values and the SDK's paid flag so that no test sees another's results. The
 * cases cover init online and offline, login, extend data, pay, logout and exiting.
 */
package com.zalvotia.kapai.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;

import com.zalvotia.kapai.NativeRecord;
import com.zalvotia.kapai.kapai;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UCSDKTest {
	@Before
	public void launch() {
		NativeRecord.clear();
		UCGameSDK.defaultSDK().setPaid(false);
		Robolectric.buildActivity(kapai.class).setup();
		// UCSDK took kapai.context when it first initialized: hand it this test's activity.
		UCSDK.context = kapai.context;
	}

	private static boolean logged(String tag, String part) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(part));
	}

	@Test
	public void initSdkReachesTheGameWhenOnline() {
		assertTrue(UCSDK.InitSdk());
		assertEquals("true", NativeRecord.get("InitSdkSuccessCallback"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void initSdkOfflineAsksForANetwork() throws Exception {
		ConnectivityManager net = (ConnectivityManager) kapai.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(net).setActiveNetworkInfo(null);

		// The game calls InitSdk from its own thread.
		final Object[] answer = new Object[1];
		// A RuntimeException is stored as the answer so the assert shows it instead of it being
		// lost on the worker thread; the main looper is idled only after join, so the dialog check
		// sees what InitSdk left for the UI thread.
		Thread game = new Thread(() -> {
			try {
				answer[0] = UCSDK.InitSdk();
			} catch (RuntimeException e) {
				answer[0] = e;
			}
		});
		game.start();
		game.join();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, answer[0]);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("网络未连接,请设置网络", Shadows.shadowOf(dialog).getMessage());
		assertNull(NativeRecord.get("InitSdkSuccessCallback"));
	}

	@Test
	public void loginHandsTheGameTheSessionId() {
		assertTrue(UCSDK.Login());
		assertNotNull(UCGameSDK.defaultSDK().getSid());
		assertEquals(UCGameSDK.defaultSDK().getSid(), NativeRecord.get("LoginSuccessCallback"));
	}

	@Test
	public void extendDataCarriesTheGamesRoleAndSkipsABadAreaId() {
		NativeRecord.set("RoleID", "10001");
		NativeRecord.set("GetRoleLevel", "12");
		NativeRecord.set("GetAreaID", "3");
		NativeRecord.set("GetAreaName", "east");
		UCSDK.ucSdkSubmitExtendData();
		// The expected text shows the role id, level, area id as a number and area name taken from
		// the recorded values, while the role name is fixed.
		assertTrue(logged("UCGameSDK", "submitExtendData loginGameRole {\"roleId\":\"10001\","
				+ "\"roleName\":\"令狐冲\",\"roleLevel\":\"12\",\"zoneId\":3,\"zoneName\":\"east\"}"));

		ShadowLog.clear();
		// An area id that isn't a number makes ucSdkSubmitExtendData submit nothing at all.
		NativeRecord.set("GetAreaID", "east-3");
		UCSDK.ucSdkSubmitExtendData();
		assertFalse(logged("UCGameSDK", "submitExtendData"));
	}

	@Test
	public void payIsUnpaidUnlessTheBillingSaysPaid() {
		UCSDK.Pay("10001", 6.0f, "order-1");
		assertEquals("", NativeRecord.get("PayCallback"));

		UCGameSDK.defaultSDK().setPaid(true);
		UCSDK.Pay("10001", 6.0f, "order-2");
		assertFalse(NativeRecord.get("PayCallback").isEmpty());
	}

	@Test
	public void logoutReachesTheListenerThatInitSdkSet() {
		// Logout reaches the listener only after InitSdk has registered it, so InitSdk is called
		// first.
		UCSDK.InitSdk();
		UCSDK.Logout();
		assertTrue(logged("UCGameSDK", "游戏接收到用户退出通知。"));
	}

	@Test
	public void exitGameTellsTheGameAndEndsTheProcess() {
		final int[] status = { -1 };
		SecurityManager previous = System.getSecurityManager();
		// This security manager turns System.exit into a SecurityException after recording its
		// code, so the JVM survives and the test can check status 0.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit trapped");
			}
		});
		try {
			assertTrue(UCSDK.ExitGame());
		} finally {
			// Restoring the previous manager in finally keeps the exit trap from outliving this
			// test.
			System.setSecurityManager(previous);
		}
		assertEquals("true", NativeRecord.get("ExitGameCallback"));
		assertEquals(0, status[0]);
	}
}
