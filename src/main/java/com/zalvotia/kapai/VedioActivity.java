package com.zalvotia.kapai;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Fullscreen player for the asset in videoPath; videoPath becomes null once playback ends, fails
 * or is left, which kapai.isVideoPlaying reports as 0.
 */
public class VedioActivity extends Activity implements OnCompletionListener
{
	private int viewLastPos;
	private VideoView view;

	public static String videoPath = null;
	public static boolean canSkip = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		view = new VideoView(this);
		setContentView(view);
		view.setOnCompletionListener(this);
		view.setCanSkip(canSkip);
		try
		{
			AssetFileDescriptor afd = getAssets().openFd(videoPath);
			view.setVideo(afd);
			view.start();
		}
		catch (Exception e)
		{
			// Clearing videoPath lets isVideoPlaying report 0 for a video that never starts.
			videoPath = null;
			finish();
		}
	}

	@Override
	protected void onPause()
	{
		// The saved position is restored in onResume so playback continues where it paused.
		viewLastPos = view.getCurrentPosition();
		view.pause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		view.seekTo(viewLastPos);
		view.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		videoPath = null;
		finish();
	}

	@Override
	public void onBackPressed()
	{
		// Leaving with the back key ends the video as its end does.
		onCompletion(null);
	}

	@Override
	protected void onDestroy()
	{
		// A destroy by the system, and not a finish or a recreation, ends the video too.
		if (!isFinishing() && !isChangingConfigurations())
			videoPath = null;
		super.onDestroy();
	}
}
