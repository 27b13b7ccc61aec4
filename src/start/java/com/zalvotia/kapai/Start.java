/*
 * Boots the app under Robolectric on a faked device: mounted storage with 512 MB free, media
 * sources that last one second, a telephony identity and a connected Wi-Fi network, then builds
 * whatever activity the manifest launches. It then drives the static entries in the order the game
 * would: the asset copy polled to 100, device info, the storage helpers, the SDK calls, and a
 * video run past its end. Each answer is printed with a kapai> prefix, and the cocos2dlua.
 * properties recorded by the native side are printed last, sorted by name.
 */
package com.zalvotia.kapai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zalvotia.kapai.uc.UCSDK;

import java.io.File;
import java.time.Duration;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app with Robolectric as Android's host: a device with mounted storage and free
 * space launches the manifest's launcher activity, then the game's native side calls the static
 * entries once, as the game does. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private static void say(String what, Object answer) {
		System.out.println("kapai> " + what + ": " + answer);
	}

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		// 262144 blocks of 4 KB total 1024 MB, with 131072 free and available, so 512 MB can be
		// used.
		ShadowStatFs.registerStats(root, 262144, 131072, 131072);
		// Every media source reports a 1000 ms duration, which is why idling 1500 ms later lets
		// the video finish.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Context app = RuntimeEnvironment.getApplication();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		Shadows.shadowOf(phone).setDeviceId("860000000000017");
		Shadows.shadowOf(phone).setSimOperatorName("China Mobile");
		Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		// The launch intent comes from the manifest, so the run follows whichever activity is
		// declared as launcher instead of naming one.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity game = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		say("launched", game.getClass().getName());
		say("storage path", kapai.GetSdCardPath());
		say("toasts shown", ShadowToast.shownToastCount() + ", latest: " + ShadowToast.getTextOfLatestToast());

		// The game's state that the native stand-in hands back.
		System.setProperty("cocos2dlua.RoleID", "10001");
		System.setProperty("cocos2dlua.RoleName", "player");
		System.setProperty("cocos2dlua.GetRoleLevel", "12");
		System.setProperty("cocos2dlua.GetAreaID", "3");
		System.setProperty("cocos2dlua.GetAreaName", "area three");

		// The polling loop below has no deadline, so it returns only once every listed asset has
		// been copied.
		kapai.startCopyFiles();
		while (kapai.getCopyFilePercent() < 100) {
			Thread.sleep(20);
		}
		say("getCopyFilePercent", kapai.getCopyFilePercent());
		// The path joins sdcardPath, the copy task's root folder, the platform folder and the
		// resources folder the same way CopyFileTask does.
		say("copied", new File(kapai.GetSdCardPath() + "/ZalvoTia//uc_platform/Resources/video/logo.mp4").length() + " bytes");
		// Params 1 to 11 are all asked; MobileInfoTest shows that 4 and unknown params give an
		// empty string.
		for (int param = 1; param <= 11; param++) {
			say("getAndroidMobileInfo(" + param + ")", kapai.getAndroidMobileInfo(param));
		}
		say("getBreakPath", kapai.getBreakPath());
		say("getAvailableMemoryByPath", kapai.getAvailableMemoryByPath(root.getPath()) + " MB");
		say("encodingtoStr", kapai.encodingtoStr("\\u5361\\u724c kapai"));

		say("InitSdk", UCSDK.InitSdk());
		say("Login", UCSDK.Login());
		UCSDK.ucSdkSubmitExtendData();
		say("ucSdkSubmitExtendData", "done");
		UCSDK.Pay("10001", 6.0f, "order-1");
		say("Pay", "done");
		say("GetPlatformID", UCSDK.GetPlatformID() + " " + UCSDK.GetPlatformName());

		kapai.playVideo("video/logo.mp4", 1);
		Intent video = Shadows.shadowOf(game).getNextStartedActivity();
		// playVideo only asks for the activity; it runs here because the recorded intent is built
		// into VedioActivity by hand.
		Robolectric.buildActivity(VedioActivity.class, video).setup();
		say("isVideoPlaying", kapai.isVideoPlaying());
		// Advancing the main looper 1500 ms passes the 1000 ms duration set above, so completion
		// ends the playback.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		say("isVideoPlaying after the video", kapai.isVideoPlaying());

		for (String name : new TreeSet<String>(System.getProperties().stringPropertyNames())) {
			if (name.startsWith("cocos2dlua.")) {
				say("native " + name.substring("cocos2dlua.".length()), System.getProperty(name));
			}
		}
	}
}
