package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TalkingData game analytics SDK (an outside service that can't be had here): init
 * only logs what it was given; nothing is sent.
 */
public class TalkingDataGA {
	public static void init(Context context, String appId, String channelId) {
		Log.i("TalkingDataGA", "init " + appId + " channel " + channelId);
	}
}
