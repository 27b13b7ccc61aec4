/*
 * Launches kapai through Robolectric's activity controller and checks what creation and the life
 * cycle leave behind. With storage mounted, the root path lands in the sdcard_path preferences and
 * in kapai.GetSdCardPath, a LuaGLSurfaceView fills the content view, a wake lock is held only
 * while resumed, and destroy logs an exit line. Without storage, two toasts are shown and the
 * saved path stays empty.
 */
package com.zalvotia.kapai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.PowerManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchSavesStoragePathAndHoldsWakeLockWhileResumed() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<kapai> controller = Robolectric.buildActivity(kapai.class).setup();
		String root = Environment.getExternalStorageDirectory().toString();

		assertEquals(root, controller.get().getSharedPreferences("sdcard_path", 0)
				.getString("sdcard_path", null));
		assertEquals(root, kapai.GetSdCardPath());
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		// getLatestWakeLock returns the lock kapai acquired, so the pause and resume steps show
		// the same lock released and taken again.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.pause();
		assertFalse(lock.isHeld());
		controller.resume();
		assertTrue(lock.isHeld());
		controller.pause().stop().destroy();
		assertTrue(ShadowLog.getLogsForTag("kapai").stream().anyMatch(item -> item.msg.equals("当前kapai类已经退出了！")));
	}

	@Test
	public void launchWithoutStorageTellsThePlayer() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.buildActivity(kapai.class).setup();

		assertTrue(ShadowToast.showedToast("SD卡没有挂载，请拔掉USB线再试"));
		// Two toasts are shown in turn: showedToast finds the first among all shown, while the
		// second must be the latest.
		assertEquals("你的sdcard空间过小，请清空300M左右的空间", ShadowToast.getTextOfLatestToast());
		assertEquals("", kapai.GetSdCardPath());
	}
}
