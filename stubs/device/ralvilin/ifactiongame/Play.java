/*
 * The start: runs the player under Robolectric on the game in src/main/assets for
 * -Dplay.seconds (default 10) and prints the log. It does the host's part: it launches
 * MainActivity, hands the game view its surface at the screen's size, idles the main looper
 * while the game runs, gives MediaPlayer media info, and at the end pauses and destroys the
 * activity, taking the game view's surface away as the window system does.
 */
package ralvilin.ifactiongame;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;

import ralvilin.time.if2d.game.IView;

import meltera.rt.IVal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws InterruptedException {
		ShadowLog.stream = System.out;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		IView view = IVal.mainView;
		if (view != null) {
			view.surfaceCreated(view.getHolder());
			view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, IVal.SWidth, IVal.SHeight);
		}
		long now = System.currentTimeMillis();
		long end = now + 1000 * Long.getLong("play.seconds", 10);
		while (now < end) {
			Thread.sleep(16);
			long last = now;
			now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
		}
		controller.pause();
		if (view != null) {
			view.surfaceDestroyed(view.getHolder());
		}
		controller.stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
