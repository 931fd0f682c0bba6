/*
 * Runs MainActivity on a game whose mainUpdate logs once per frame, so counting log lines counts
 * frames. The view's surface callbacks, touches and keys are driven by hand. open relaunches the
 * activity at given screen qualifiers and keeps the view, and close destroys that view's surface
 * after each test. The tests cover the draw and task threads, long-press timing, and how a 540 x
 * 960 game fits screens of other shapes.
 */
package meltera.rt;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import ralvilin.ifactiongame.Games;
import ralvilin.ifactiongame.MainActivity;
import ralvilin.ifactiongame.RV;
import ralvilin.ifactiongame.SMain;
import ralvilin.time.if2d.game.IRun;
import ralvilin.time.if2d.game.IView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Games.ShadowDPack.class)
public class DrawTest {
	static final String COUNTING = "function mainInit(){} function mainUpdate(){ if2d_fuc_Log('frame'); }";
	IView view;

	IView open(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		// Static state is reset before each launch, since one test calls open twice.
		ITask.started = false;
		Games.pack("IFACTION", COUNTING);
		RV.mod = null;
		Robolectric.buildActivity(MainActivity.class).setup();
		return view = IVal.mainView;
	}

	/**
	 * Waits for n more log lines after the current count, that is, n more mainUpdate calls.
	 */
	void frames(int n) {
		int seen = Games.logs().size();
		Games.await(() -> Games.logs().size() >= seen + n);
	}

	@After
	public void close() {
		// Destroying the surface stops the frame logging, as the first test checks, so it does not
		// run on into later tests.
		view.surfaceDestroyed(view.getHolder());
	}

	@Test
	public void drawLoopRunsSceneAndTasksWhileTheSurfaceIsThere() throws InterruptedException {
		open("w540dp-h960dp-mdpi").surfaceCreated(view.getHolder());
		List<String> ran = Collections.synchronizedList(new ArrayList<>());
		view.addIF2dTask(() -> ran.add("if2d " + Thread.currentThread().getName()));
		view.addTask((IView.mainTask) () -> ran.add("main " + Looper.getMainLooper().isCurrentThread()));
		view.addTask((IView.otherTask) () -> ran.add("other " + Thread.currentThread().getName()));
		// The main looper is idled in 16 ms steps for the main-thread task. Before the surface has
		// a size, only the main and other tasks run, and no frame is logged.
		Games.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			return ran.size() == 2;
		});
		assertEquals(0, Games.logs().size());
		// Once the surface has its size, frames start and the if2d task runs on the thread named
		// draw. Other tasks run on the thread named tasks.
		view.surfaceChanged(view.getHolder(), 0, 540, 960);
		frames(3);
		// Moving the clock by a second lets a frame rate be measured, and the wait checks that it
		// comes out above 0.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		Games.await(() -> IRun.main.FPS > 0);
		assertEquals(new HashSet<>(asList("main true", "other tasks", "if2d draw")), new HashSet<>(ran));
		assertEquals(3, ran.size());
		view.surfaceDestroyed(view.getHolder());
		// Two log counts taken 100 ms apart must match, so no frames are drawn once the surface is
		// gone.
		Thread.sleep(100);
		int drawn = Games.logs().size();
		Thread.sleep(100);
		assertEquals(drawn, Games.logs().size());
	}

	@Test
	public void touchHeldLongEnoughIsALongPress() {
		open("w540dp-h960dp-mdpi").surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), 0, 540, 960);
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		frames(2);
		// A touch held for 400 ms of system clock is not yet a long press, but at 600 ms it is.
		// Release clears the flag. A new press starts timing again.
		ShadowSystemClock.advanceBy(Duration.ofMillis(400));
		frames(2);
		assertFalse(IInput.OnTouchLong);
		ShadowSystemClock.advanceBy(Duration.ofMillis(200));
		Games.await(() -> IInput.OnTouchLong);
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertFalse(IInput.OnTouchLong);
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		frames(2);
		assertFalse(IInput.OnTouchLong);
	}

	@Test
	public void screenFitsWithBarsAndInputReachesScriptsInGameUnits() {
		// A 540 x 1200 screen has 240 spare rows, split 120 above and 120 below. The bars
		// therefore sit at y -120 and y 960, each 540 wide.
		open("w540dp-h1200dp-mdpi");
		IGMain tall = new IGMain();
		tall.init();
		assertEquals(asList(120, 120, -120f, 960f, 540f), asList(IVal.SceneDY, IVal.GameDY, tall.bar1.y, tall.bar2.y, tall.bar1.zoomX));
		// A 640 x 960 screen has 100 spare columns, 50 per side at zoom 1. The bars sit at x -53
		// and x 540, each 960 high.
		open("w640dp-h960dp-mdpi");
		IGMain wide = new IGMain();
		wide.init();
		assertEquals(asList(50, 1f, -53f, 540f, 960f), asList(IVal.SceneDX, IVal.SZoomX, wide.bar1.x, wide.bar2.x, wide.bar1.zoomY));
		SMain game = Games.start("function mainInit(){} function mainUpdate(){ if2d_fuc_Log([if2d_input_getGameTouchX(),"
				+ " if2d_input_getGameTouchY(), if2d_input_getDown(), if2d_input_getTouchs(), if2d_input_getBackButton()].join()); }");
		view = IVal.mainView;
		// On the wide layout, a touch at screen (150, 200) reaches the script as game (100, 200),
		// that is 150 minus the 50-column bar. The touch list joins as 0,150,200 while held and is
		// empty after release.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 200, 0));
		MainActivity activity = RV.activity;
		// Back is down for the first update and up for the second, so the script sees true and
		// then false. The activity does not finish on it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.update();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 200, 0));
		game.update();
		// Entry 0 is the frame that Games.start runs itself, so the two updates here log entries 1
		// and 2.
		assertEquals(asList("100,200,true,0,150,200,true", "100,200,false,,false"), Games.logs().subList(1, 3));
		assertFalse(activity.isFinishing());
	}
}
