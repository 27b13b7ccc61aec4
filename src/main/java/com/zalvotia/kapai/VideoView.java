/*
 * Wraps one MediaPlayer and follows the surface's life cycle: the holder is kept when the surface
 * is created and dropped when it is destroyed, and the player's display is attached or detached to
 * match. setOnCompletionListener must come before setVideo, which copies the listener into the new
 * player at that moment. Until a player exists, the playback calls do nothing and the position
 * reads 0.
 */
package com.zalvotia.kapai;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one video through MediaPlayer on its own surface. When skipping is allowed, a touch ends
 * playback as if it had completed. Until setVideo has given it a video, it plays nothing.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
	private MediaPlayer player;
	private SurfaceHolder surface;
	private OnCompletionListener completionListener;
	private boolean canSkip = false;

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setCanSkip(boolean canSkip) {
		this.canSkip = canSkip;
	}

	public void setVideo(AssetFileDescriptor afd) throws IOException {
		player = new MediaPlayer();
		player.setOnCompletionListener(completionListener);
		// surface is still null if the surface hasn't been created yet; surfaceCreated attaches
		// the display later.
		player.setDisplay(surface);
		player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
		player.prepare();
	}

	public void start() {
		if (player != null) {
			player.start();
		}
	}

	public void pause() {
		if (player != null) {
			player.pause();
		}
	}

	public void seekTo(int msec) {
		if (player != null) {
			player.seekTo(msec);
		}
	}

	public int getCurrentPosition() {
		return player == null ? 0 : player.getCurrentPosition();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Skipping acts on the finger lifting, not landing, and stops the player before calling
		// the listener, so the listener sees the same end as a natural completion.
		if (canSkip && player != null && event.getAction() == MotionEvent.ACTION_UP) {
			player.stop();
			if (completionListener != null) {
				completionListener.onCompletion(player);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		surface = holder;
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		surface = null;
		if (player != null) {
			player.setDisplay(null);
		}
	}
}
