/*
 * Launches MainActivity on the sample game from the real assets, with no DPack shadow. It checks
 * what the game loads, its first log lines, and that the view listens to sensors only until the
 * activity is destroyed.
 */
package ralvilin.ifactiongame;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import ralvilin.time.if2d.game.IView;

import meltera.rt.IVal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	@Test
	public void startRunsTheSampleGameWithItsMod() {
		// Cleared so the launch loads the mod itself, which is checked below by its project name.
		RV.mod = null;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertEquals("Audio/title.wav", RV.audio.get("title"));
		assertEquals(asList(540, 960), asList(IVal.GWidth, IVal.GHeight));
		assertEquals("hello", RV.mod.mods.get(0).project.name);
		IView view = (IView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		view.surfaceCreated(view.getHolder());
		// The surface gets the screen size from IVal, and the wait ends once the log has reached
		// frame 30.
		view.surfaceChanged(view.getHolder(), 0, IVal.SWidth, IVal.SHeight);
		Games.await(() -> Games.logs().stream().anyMatch(l -> l.startsWith("mainUpdate: frame 30 ")));
		view.surfaceDestroyed(view.getHolder());
		// Both lines from the mod come before mainInit's lines.
		assertEquals(asList("mod hello: modInit", "mod hello: initJs",
				"mainInit: header IFACTION Sample game", "mainInit: run 1"), Games.logs().subList(0, 4));
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// The view is a sensor listener while running, and destroy removes it.
		assertTrue(shadowOf(sensors).hasListener(view));
		controller.pause().stop().destroy();
		assertFalse(shadowOf(sensors).hasListener(view));
	}
}
