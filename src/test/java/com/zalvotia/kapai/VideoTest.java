/*
 * Plays videos as the game does: kapai.playVideo marks playback and asks for VedioActivity, which
 * the test then builds from that intent, with every media source faked to 1000 ms. Time moves only
 * when idle advances the main looper, so the tests can check the state just before and after the
 * end, across pause and resume, and after touches. kapai.isVideoPlaying stays 1 from playVideo
 * until the activity ends playback by completion, a missing asset, back, destroy or an allowed
 * skip.
 */
package com.zalvotia.kapai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	private kapai game;

	@Before
	public void launch() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		game = Robolectric.buildActivity(kapai.class).setup().get();
	}

	/** Plays as the game does, with Robolectric starting the activity that playVideo asks for. */
	private ActivityController<VedioActivity> play(String path, int canSkip) {
		kapai.playVideo(path, canSkip);
		// playVideo sets the playing flag before any activity exists, so 1 is expected at once.
		assertEquals(1, kapai.isVideoPlaying());
		Intent started = Shadows.shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(VedioActivity.class, started).setup();
	}

	private static void idle(long ms) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static VideoView view(VedioActivity activity) {
		return (VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void touch(VideoView view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Both down and up are sent because VideoView skips on the up event only.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void theVideoPlaysToItsEnd() {
		ActivityController<VedioActivity> video = play("video/logo.mp4", 0);
		// 500 ms is halfway through the 1000 ms video, so it still plays; the next 600 ms carry it
		// past its end at 1100 ms.
		idle(500);
		assertEquals(1, kapai.isVideoPlaying());
		assertFalse(video.get().isFinishing());

		idle(600);
		assertEquals(0, kapai.isVideoPlaying());
		assertTrue(video.get().isFinishing());
	}

	@Test
	public void aPathThatIsNoAssetEndsAtOnce() {
		ActivityController<VedioActivity> video = play("video/none.mp4", 0);
		assertEquals(0, kapai.isVideoPlaying());
		assertTrue(video.get().isFinishing());
	}

	@Test
	public void leavingByTheBackKeyOrASystemDestroyEndsTheVideo() {
		ActivityController<VedioActivity> back = play("video/logo.mp4", 0);
		back.get().onBackPressed();
		back.pause().stop().destroy();
		assertEquals(0, kapai.isVideoPlaying());

		ActivityController<VedioActivity> destroyed = play("video/logo.mp4", 0);
		destroyed.pause().stop().destroy();
		assertEquals(0, kapai.isVideoPlaying());
	}

	@Test
	public void pauseAndResumeGoOnFromThePosition() {
		ActivityController<VedioActivity> video = play("video/logo.mp4", 0);
		idle(400);
		int position = view(video.get()).getCurrentPosition();
		video.pause();
		// Two seconds paused would pass the end if the player kept running; after resume, 400 +
		// 700 = 1100 ms played passes the 1000 ms end.
		idle(2000);
		assertEquals(1, kapai.isVideoPlaying());
		video.resume();
		assertEquals(position, view(video.get()).getCurrentPosition());
		idle(700);
		assertEquals(0, kapai.isVideoPlaying());
	}

	@Test
	public void aTouchSkipsOnlyWhenSkippingIsAllowed() {
		ActivityController<VedioActivity> fixed = play("video/logo.mp4", 0);
		// With skipping off, the touch falls through to normal view handling and playback goes on.
		touch(view(fixed.get()));
		assertEquals(1, kapai.isVideoPlaying());
		assertFalse(fixed.get().isFinishing());

		ActivityController<VedioActivity> skippable = play("video/logo.mp4", 1);
		touch(view(skippable.get()));
		assertEquals(0, kapai.isVideoPlaying());
		assertTrue(skippable.get().isFinishing());
	}
}
