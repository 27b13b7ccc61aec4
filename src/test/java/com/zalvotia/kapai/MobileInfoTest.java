/*
 * Launches kapai with mounted storage, fakes each source Utils reads, and checks
 * kapai.getAndroidMobileInfo by its integer param. The asserts map the params: 1 device id, 2
 * network type, 3 storage size in MB, 5 CPU name, 6 total memory, 7 screen pixels, 9 model and 10
 * SIM operator name, while 4 and unknown values give an empty string.
 */
package com.zalvotia.kapai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MobileInfoTest {
	private kapai game;

	@Before
	public void launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		game = Robolectric.buildActivity(kapai.class).setup().get();
	}

	@Test
	public void paramsGiveTheDevicesValues() throws Exception {
		TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		Shadows.shadowOf(phone).setDeviceId("860000000000017");
		Shadows.shadowOf(phone).setSimOperatorName("China Mobile");
		ShadowBuild.setModel("Kapai One");
		// 1024 MB in 4 KB blocks.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 1000, 1000);
		// At mdpi one dp is one pixel, so w480dp-h800dp gives "480*800".
		RuntimeEnvironment.setQualifiers("w480dp-h800dp-mdpi");
		// The CPU and memory come from the host's real /proc files, so they are checked by shape
		// rather than value: the CPU must follow some ": " in cpuinfo and the memory must be a
		// positive kB count.
		String cpuinfo = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo")));

		assertEquals("860000000000017", kapai.getAndroidMobileInfo(1));
		assertEquals("1024", kapai.getAndroidMobileInfo(3));
		String cpu = kapai.getAndroidMobileInfo(5);
		// Matching ": " + cpu works because procValue trims the text after the colon; an empty
		// answer would mean no preferred key was found.
		assertTrue(cpu, !cpu.isEmpty() && cpuinfo.contains(": " + cpu));
		assertTrue(kapai.getAndroidMobileInfo(6).matches("[1-9][0-9]* kB"));
		assertEquals("480*800", kapai.getAndroidMobileInfo(7));
		assertEquals("Kapai One", kapai.getAndroidMobileInfo(9));
		assertEquals("China Mobile", kapai.getAndroidMobileInfo(10));
	}

	@Test
	public void netTypeNamesWifiOrTheMobileKindAndNothingOffline() {
		ConnectivityManager net = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		assertEquals("WIFI", kapai.getAndroidMobileInfo(2));

		NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true,
				NetworkInfo.State.CONNECTED);
		// The system names the mobile network's kind; Robolectric's shadow leaves it unset.
		ReflectionHelpers.setField(lte, "mSubtypeName", "LTE");
		Shadows.shadowOf(net).setActiveNetworkInfo(lte);
		assertEquals("LTE", kapai.getAndroidMobileInfo(2));

		// With no active network the offline branch gives an empty string instead of a type.
		Shadows.shadowOf(net).setActiveNetworkInfo(null);
		assertEquals("", kapai.getAndroidMobileInfo(2));
	}

	@Test
	public void paramFourAndUnknownParamsGiveNothing() {
		assertEquals("", kapai.getAndroidMobileInfo(4));
		assertEquals("", kapai.getAndroidMobileInfo(12));
	}
}
