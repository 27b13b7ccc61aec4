/*
 * Gathers device facts, each as a String, from Android services, Build, StatFs and the /proc
 * files. Most are single lookups; procValue scans a "key : value" file and keeps the value of the
 * best-ranked key it meets.
 */
package com.zalvotia.kapai;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device details that kapai.getAndroidMobileInfo hands the game, each as a String.
 */
public class Utils {
	/** Keys of /proc/cpuinfo that name the processor, by preference (x86, Android Arm, old Arm, Arm64). */
	private static final String[] CPU_KEYS = { "model name", "Hardware", "Processor", "CPU part" };

	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/** "WIFI", the mobile network's kind (such as "LTE"), or "" when offline. */
	public static String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		// Any connection that isn't Wi-Fi reports its subtype name, so the text is whatever the
		// system calls that network.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getSubtypeName();
	}

	/** The external storage's total size in MB. */
	public static String getSdcardSum(Context context) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The block count is cast to long before multiplying so a large card can't overflow int;
		// e.g. 262144 blocks of 4096 bytes give 1073741824 bytes, which is 1024 MB.
		return String.valueOf((long) stat.getBlockCount() * stat.getBlockSize() / 1024 / 1024);
	}

	public static String getCPU() throws IOException {
		return procValue("/proc/cpuinfo", CPU_KEYS);
	}

	/** The total memory as /proc/meminfo gives it, such as "3915044 kB". */
	public static String getMEM() throws IOException {
		return procValue("/proc/meminfo", "MemTotal");
	}

	/** The value of the first line of a "key : value" file with the most preferred key, or "". */
	private static String procValue(String file, String... keys) throws IOException {
		String found = "";
		// rank starts past the last key so that any key may match; each match narrows the search
		// to keys ranked above it.
		int rank = keys.length;
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] pair = line.split(":", 2);
				// Only keys ranked better than the current match are tried, so the first line with
				// the best key wins and later lines with that key are ignored; e.g. after a
				// "Hardware" line sets rank 1, a later "model name" line still wins as rank 0. A
				// line without a colon splits into one part and is skipped.
				for (int i = 0; i < rank && pair.length == 2; i++) {
					if (pair[0].trim().equals(keys[i])) {
						found = pair[1].trim();
						rank = i;
					}
				}
			}
		} finally {
			// Closing in finally releases the file even when readLine throws.
			reader.close();
		}
		return found;
	}

	/** The screen's size in pixels as "width*height". */
	public static String getScreenPiexl(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixels, not dp; e.g. a 480dp by 800dp screen at mdpi gives "480*800".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getMobileType() {
		return Build.MODEL;
	}

	public static String getMobileServiceProvider(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimOperatorName();
	}

	public static String getSystemType() {
		// The JVM's os.name property, not an Android Build field.
		return System.getProperty("os.name");
	}
}
