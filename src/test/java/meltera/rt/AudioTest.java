/*
 * Drives the audio calls that scripts make and watches the MediaPlayers left in IAudio's three
 * slots, which these tests use as background music (0), background sound (1) and effects (2). Each
 * test runs a fresh game from Games.start. play pairs a script call with a wait for the slot's new
 * player to start.
 */
package meltera.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import ralvilin.ifactiongame.Games;
import ralvilin.ifactiongame.MainActivity;
import ralvilin.ifactiongame.SMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Games.ShadowDPack.class)
public class AudioTest {
	SMain game;

	@Before
	public void start() {
		// Every source reports a 60 000 ms length, so the shadow players can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Fresh slot arrays keep players and file names from an earlier test out of view.
		IAudio.player = new MediaPlayer[3];
		IAudio.playFile = new String[] { "", "", "" };
		game = Games.start("function mainInit(){}");
	}

	MediaPlayer play(String script, int slot) {
		// The old player is kept so the wait can tell a new one apart. A call that reuses the same
		// player would time out here.
		MediaPlayer before = IAudio.player[slot];
		game.jsV8.executeScript(script);
		MediaPlayer p = Games.await(() -> IAudio.player[slot] != before ? IAudio.player[slot] : null);
		Games.await(() -> shadowOf(p).getState() == State.STARTED);
		return p;
	}

	@Test
	public void scriptLoopsBackgroundTracksAndPlaysEffectsOnce() {
		MediaPlayer bgm = play("if2d_audio_playBGM('title', 0.5)", 0);
		assertTrue(bgm.isLooping());
		// Playing the same track again only changes the volume: the old player takes 0.2 and stays
		// in its slot.
		game.jsV8.executeScript("if2d_audio_playBGM('title', 0.2)");
		Games.await(() -> shadowOf(bgm).getLeftVolume() == 0.2f);
		assertSame(bgm, IAudio.player[0]);
		MediaPlayer bgs = play("if2d_audio_playBGS('title', 1)", 1);
		assertTrue(bgs.isLooping());
		// A different BGM track replaces the player and ends the old one, leaving the BGS slot as
		// it was.
		MediaPlayer next = play("if2d_audio_playBGM('click', 1)", 0);
		assertNotSame(bgm, next);
		assertEquals(State.END, shadowOf(bgm).getState());
		assertSame(bgs, IAudio.player[1]);
		assertFalse(play("if2d_audio_playSE('click', 1)", 2).isLooping());
		game.jsV8.executeScript("if2d_audio_stopBGM(); if2d_audio_stopBGS()");
		// Stopping empties both slots and both file names.
		Games.await(() -> IAudio.player[0] == null && IAudio.player[1] == null);
		assertEquals("", IAudio.playFile[0] + IAudio.playFile[1]);
	}

	@Test
	public void fadeLowersTheVolumeThenStopsTheTrack() {
		MediaPlayer bgs = play("if2d_audio_playBGS('title', 1)", 1);
		game.jsV8.executeScript("if2d_audio_fadeBGS(2)");
		// During the fade, the volume drops below 1 with BGSFade set. At the end, the player is
		// released, the slot and name are cleared, and the flag resets.
		Games.await(() -> shadowOf(bgs).getLeftVolume() < 1);
		assertTrue(IAudio.BGSFade);
		Games.await(() -> IAudio.player[1] == null);
		assertEquals(State.END, shadowOf(bgs).getState());
		assertEquals("", IAudio.playFile[1]);
		assertFalse(IAudio.BGSFade);
	}

	@Test
	public void tracksPauseAndResumeWithTheActivity() {
		ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
		MediaPlayer bgm = play("if2d_audio_playBGM('title', 1)", 0);
		// Here the activity's lifecycle, not a script, moves the player between PAUSED and
		// STARTED.
		activity.pause();
		Games.await(() -> shadowOf(bgm).getState() == State.PAUSED);
		activity.resume();
		Games.await(() -> shadowOf(bgm).getState() == State.STARTED);
	}
}
