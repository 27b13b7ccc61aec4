/*
 * Launches kapai with faked storage and checks the copy flow from startCopyFiles: the percent
 * kapai reports, the setPercent and setFailTag values recorded as cocos2dlua. properties, and the
 * copied bytes. Copies run on background threads, so the tests poll with ten-second deadlines
 * instead of idling the looper.
 */
package com.zalvotia.kapai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class CopyFilesTest {
	@Before
	public void freshProcess() {
		// kapai's statics and the system properties outlive each test in the same JVM, so recorded
		// values and the percent are reset before each.
		NativeRecord.clear();
		kapai.s_percent = 0;
	}

	/** True once the progress thread has stopped calling setPercent. */
	private static boolean progressStops() throws InterruptedException {
		// A "-" marker is planted and left for 100 ms; if nothing overwrote it, no setPercent call
		// happened in that time.
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			NativeRecord.set("setPercent", "-");
			Thread.sleep(100);
			if ("-".equals(NativeRecord.get("setPercent"))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void copiesEachListedAssetAndReportsProgress() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		kapai game = Robolectric.buildActivity(kapai.class).setup().get();

		kapai.startCopyFiles();

		long deadline = System.currentTimeMillis() + 10000;
		while (kapai.getCopyFilePercent() < 100 && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		assertEquals(100, kapai.getCopyFilePercent());
		// await gives back whatever was last recorded if "100" never comes, so a mismatch shows
		// where progress stopped.
		assertEquals("100", NativeRecord.await("setPercent", "100"));
		File copy = new File(kapai.GetSdCardPath() + "/ZalvoTia//uc_platform/Resources/video/logo.mp4");
		try (InputStream asset = game.getAssets().open("video/logo.mp4")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
		}
		assertNull(NativeRecord.get("setFailTag"));
	}

	@Test
	public void withoutStorageTheGameIsToldNoSdcard() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.buildActivity(kapai.class).setup();

		kapai.startCopyFiles();

		assertEquals("1", NativeRecord.await("setFailTag", "1"));
		assertTrue(progressStops());
		assertEquals(0, kapai.getCopyFilePercent());
	}

	@Test
	public void anAssetThatCannotBeWrittenIsAFileErrorAndNeverReaches100() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Robolectric.buildActivity(kapai.class).setup();
		// A directory at the target's path makes the copy's FileOutputStream fail, which
		// CheckFailReason reports as a file error, "4".
		new File(kapai.GetSdCardPath() + "/ZalvoTia//uc_platform/Resources/video/logo.mp4").mkdirs();

		kapai.startCopyFiles();

		assertEquals("4", NativeRecord.await("setFailTag", "4"));
		assertTrue(progressStops());
		assertEquals(0, kapai.getCopyFilePercent());
	}

	@Test
	public void aFailedCopyBlamesSpaceWhenTheNeedExceedsFreeSpaceWithSlackElseTheFile() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		// 300 MB free in 4 KB blocks.
		ShadowStatFs.registerStats(root, 153600, 76800, 76800);
		// CheckFailReason is pointed at the storage root without launching the activity.
		kapai.sdcardPath = root.getPath();

		// Needing 320 MB with 300 MB free still blames the file, so the need may run somewhat over
		// the free space; at 400 MB the need is too large and "2", space, is recorded.
		kapai.s_needSpace = 320L * 1024 * 1024;
		kapai.CheckFailReason();
		assertEquals("4", NativeRecord.get("setFailTag"));

		kapai.s_needSpace = 400L * 1024 * 1024;
		kapai.CheckFailReason();
		assertEquals("2", NativeRecord.get("setFailTag"));
	}
}
