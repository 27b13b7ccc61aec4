/*
 * Checks kapai's static helpers getBreakPath, getAvailableMemoryByPath, encodingtoStr and
 * setupAPK, launching the activity only for setupAPK. Each test fakes just what its helper reads:
 * the storage state, StatFs stats, or a started activity that records the install intent.
 */
package com.zalvotia.kapai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageAndInstallTest {
	@Test
	public void breakPathIsTheKaipaiFolderOfMountedStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "kaipai");
		assertEquals(folder.getPath(), kapai.getBreakPath());
		// getBreakPath creates the folder as well as naming it; once storage is removed it falls
		// back to "./".
		assertTrue(folder.isDirectory());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("./", kapai.getBreakPath());
	}

	@Test
	public void availableMemoryIsThePathsFreeMegabytes() {
		File root = Environment.getExternalStorageDirectory();
		root.mkdirs();
		// 512 MB free in 4 KB blocks.
		ShadowStatFs.registerStats(root, 262144, 131072, 131072);
		assertEquals(512, kapai.getAvailableMemoryByPath(root.getPath()));
		// A path with no registered stats reports 0 MB rather than failing.
		assertEquals(0, kapai.getAvailableMemoryByPath(new File(root, "none").getPath()));
	}

	@Test
	public void escapesBecomeTheirCharactersAndOtherTextStays() {
		assertEquals("卡牌 kapai 卡A", kapai.encodingtoStr("\\u5361\\u724c kapai \\u5361\\u0041"));
		assertEquals("\\u12 \\x41 plain", kapai.encodingtoStr("\\u12 \\x41 plain"));
	}

	@Test
	public void setupApkAsksToInstallTheFile() {
		kapai game = Robolectric.buildActivity(kapai.class).setup().get();
		kapai.setupAPK("/sdcard/kaipai/update.apk");

		Intent install = Shadows.shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/kaipai/update.apk")), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
