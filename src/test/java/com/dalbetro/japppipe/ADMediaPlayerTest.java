/*
 * Checks ADMediaPlayer on assets, with ShadowMediaPlayer reporting every source as 1000 ms long:
 * duration, looping, volume and pan, seeking, pause and stop, and the completion call to native
 * code. It also checks that a missing asset leaves every call doing nothing and every getter at
 * its default.
 */
package com.dalbetro.japppipe;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import engine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class ADMediaPlayerTest {

	@Before
	public void setUp() {
		Robolectric.buildActivity(MyMainActivity.class).setup();
		// Every source reports 1000 ms, so duration() is 1.0 seconds and a one-second idle plays
		// any clip to its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		NativeEngine.clear();
	}

	@Test
	public void playsAnAssetAndReportsCompletion() {
		ADMediaPlayer player = new ADMediaPlayer("mediaplayer.mp3");
		player.setDeputy(4);
		assertEquals(1.0, player.duration(), 0);
		// A loop count of 2 is expected to set looping on the underlying player.
		player.setNumberOfLoops(2);
		assertTrue(player._player.isLooping());
		player.setNumberOfLoops(0);
		player.setVolume(0.5f);
		// At volume 0.5, pan 1 gives left 0 and right 1, and pan 0 gives a left volume of about
		// 0.15.
		player.setPan(1);
		assertEquals(asList(0f, 1f), asList(shadowOf(player._player).getLeftVolume(), shadowOf(player._player).getRightVolume()));
		player.setPan(0);
		assertEquals(0.15f, shadowOf(player._player).getLeftVolume(), 0.01f);
		player.play();
		player.setTime(0.5);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.playing());
		assertEquals(0.5, player.currentTime(), 0);
		player.pause();
		assertFalse(player.playing());
		player.play();
		// The one-second idle finishes the 1000 ms clip, so playback stops and exactly one
		// completion call with deputy 4 and true is recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(player.playing());
		assertEquals(asList("nativeMediaPlayerDidFinishPlaying(4, true)"), NativeEngine.calls());
	}

	@Test
	public void stopRewindsAndCompletionNeedsADeputy() {
		ADMediaPlayer player = new ADMediaPlayer("mediaplayer.mp3");
		player.play();
		player.setTime(0.6);
		shadowOf(Looper.getMainLooper()).idle();
		// Stop rewinds, and the 0.8 seek made while stopped does not hold, so play resumes from 0.
		player.stop();
		player.setTime(0.8);
		player.play();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.playing());
		assertEquals(0, player.currentTime(), 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// With no deputy set, the completion reports nothing, and play still works afterwards.
		player.play();
		assertTrue(player.playing());
		assertTrue(NativeEngine.calls().isEmpty());
	}

	@Test
	public void missingAssetLeavesEveryCallANoOp() {
		ADMediaPlayer player = new ADMediaPlayer("mediaplayer_none.mp3");
		player.play();
		player.setTime(0.5);
		player.setVolume(0.2f);
		player.setPan(-1);
		player.setNumberOfLoops(3);
		player.pause();
		player.stop();
		assertFalse(player.playing());
		// The defaults are a time and duration of 0, volume 1, pan 0 and 0 loops, and the
		// underlying player stays IDLE.
		assertEquals(asList(0.0, 0.0, 1.0f, 0.0f, 0), asList(player.currentTime(), player.duration(), player.volume(), player.pan(), player.numberOfLoops()));
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player._player).getState());
	}
}
