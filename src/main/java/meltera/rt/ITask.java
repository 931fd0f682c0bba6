package meltera.rt;

import android.os.Handler;
import android.os.Looper;

import ralvilin.time.if2d.game.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the game view's mainTasks on the UI thread and its otherTasks on a background thread,
 * each task once, polling every frame time (16 ms).
 */
public class ITask {
	static final int PERIOD = 16;
	static boolean started;

	/**
	 * Called on the UI thread at startup.
	 */
	public static synchronized void init() {
		// Synchronized with this flag, so a second call starts nothing.
		if (started) {
			return;
		}
		started = true;
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				IView view = IVal.mainView;
				if (view != null) {
					// take empties the list under its lock. A task added while these run waits for
					// the next poll.
					for (IView.mainTask t : take(view.mainTasks)) {
						t.run();
					}
				}
				// The runnable posts itself again, so the UI poll runs for as long as the process
				// does.
				handler.postDelayed(this, PERIOD);
			}
		});
		Thread other = new Thread(new Runnable() {
			public void run() {
				while (true) {
					IView view = IVal.mainView;
					if (view != null) {
						for (IView.otherTask t : take(view.otherTasks)) {
							t.run();
						}
					}
					try {
						Thread.sleep(PERIOD);
					} catch (InterruptedException e) {
						// An interrupt ends the task thread.
						return;
					}
				}
			}
		}, "tasks");
		other.setDaemon(true);
		other.start();
	}

	/**
	 * Empties the list and returns what it held, so each task runs once.
	 */
	public static <T> List<T> take(List<T> list) {
		synchronized (list) {
			List<T> tasks = new ArrayList<T>(list);
			list.clear();
			return tasks;
		}
	}
}
