package ralvilin.time.if2d.game;

import android.os.SystemClock;

import meltera.rt.IGMain;
import meltera.rt.IInput;
import meltera.rt.ITask;
import meltera.rt.IVal;

import ex7xa.game.scene.SBase;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The draw thread. It waits for the surface and its size, brings up EGL on the view's holder,
 * starts the scene, then draws a frame every 1/60 s: the scene's update, the sprites, bars and
 * FPS line, the view's if2dTasks, the buffer swap. Nothing is drawn while the surface is gone.
 */
public class IRun extends Thread {
	public static GL10 gl;
	/** The running game: new sprites join its box. */
	public static IGMain main;
	static final long FRAME = 1000 / 60;
	static final long LONG_PRESS = 500;

	/** When the held touch began, 0 while none is timed; IView clears it on release. */
	public long downTime;
	private final IView view;
	private boolean hasSurface, newSurface, resized;
	private int width, height;

	private EGL10 egl;
	private EGLDisplay display;
	private EGLConfig config;
	private EGLContext context;
	private EGLSurface surface;

	public IRun(IView view) {
		super("draw");
		this.view = view;
		setDaemon(true);
	}

	public synchronized void surfaceCreated() {
		hasSurface = true;
		newSurface = true;
		notifyAll();
	}

	public synchronized void surfaceDestroyed() {
		// There is no notify here. The loop checks hasSurface before each frame and then waits,
		// and a frame already under way finishes.
		hasSurface = false;
	}

	public synchronized void onWindowResize(int w, int h) {
		width = w;
		height = h;
		resized = true;
		notifyAll();
	}

	/**
	 * Drawing goes on without focus, so the game keeps running under the text prompt's dialog.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void run() {
		SBase scene = null;
		IGMain game = null;
		int frames = 0;
		long second = SystemClock.uptimeMillis();
		try {
			while (true) {
				boolean bringUp, sizeNow;
				int w, h;
				synchronized (this) {
					// The loop wakes for several reasons, and the surface needs a size before
					// drawing, so the condition is checked again after every wake.
					while (!hasSurface || width == 0 || height == 0) {
						wait();
					}
					bringUp = newSurface;
					sizeNow = resized;
					// The flags are cleared inside the lock, so a create or resize arriving later
					// is seen on the next pass.
					newSurface = resized = false;
					w = width;
					h = height;
				}
				long start = SystemClock.uptimeMillis();
				// EGL comes up before sizeChanged, which needs the gl it sets.
				if (bringUp) {
					initEGL();
				}
				if (sizeNow) {
					view.sizeChanged(gl, w, h);
				}
				// The scene is made once, on the first frame with GL ready. A later surface keeps
				// the same scene.
				if (scene == null) {
					scene = (SBase) IVal.startScene.getDeclaredConstructor().newInstance();
					game = new IGMain();
					// main is set before init and Init, so sprites made there join this game's
					// box.
					main = game;
					game.init();
					scene.Init();
				}
				// Sprites give their vertices in GL units (-1 to 1) over the square viewport that
				// sizeChanged sets, so each frame starts from the identity matrix.
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
				gl.glLoadIdentity();
				scene.update();
				game.update(gl);
				// These run on the draw thread with the context current, after the sprites and
				// before the swap.
				for (IView.IF2dTask task : ITask.take(view.if2dTasks)) {
					task.run();
				}
				swapBuffers();
				timeTouch(start);
				frames++;
				if (start - second >= 1000) {
					// For example, 60 frames in 1016 ms gives 59.
					game.FPS = (int) (frames * 1000 / (start - second));
					frames = 0;
					second = start;
				}
				// FRAME is 16 because of integer division. A 10 ms frame sleeps 6 ms, and a late
				// frame still sleeps 1 ms.
				Thread.sleep(Math.max(1, FRAME - (SystemClock.uptimeMillis() - start)));
			}
		} catch (InterruptedException e) {
			// the thread ends
		} catch (ReflectiveOperationException e) {
			// A start scene that can't be built ends the draw thread with this exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A touch held for LONG_PRESS ms sets IInput.OnTouchLong.
	 */
	void timeTouch(long now) {
		if (!IInput.OnTouchDown) {
			return;
		}
		if (downTime == 0) {
			// The first frame of a held touch only records the time it began.
			downTime = now;
		} else if (now - downTime >= LONG_PRESS) {
			IInput.OnTouchLong = true;
		}
	}

	/**
	 * Device step: makes the EGL context once and a window surface on the view's holder each time
	 * the surface comes, and sets gl.
	 */
	protected void initEGL() {
		if (egl == null) {
			egl = (EGL10) EGLContext.getEGL();
			display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			egl.eglInitialize(display, new int[2]);
			EGLConfig[] configs = new EGLConfig[1];
			egl.eglChooseConfig(display, new int[] { EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8,
					EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
					EGL10.EGL_NONE }, configs, 1, new int[1]);
			config = configs[0];
			context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
		} else if (surface != null) {
			// The old surface is let go before a new one is made on the same holder. The context
			// is kept, and with it the textures.
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(display, surface);
		}
		surface = egl.eglCreateWindowSurface(display, config, view.getSurfaceHolder(), null);
		egl.eglMakeCurrent(display, surface, surface, context);
		gl = (GL10) context.getGL();
	}

	/** Device step: shows the frame. */
	protected void swapBuffers() {
		egl.eglSwapBuffers(display, surface);
	}
}
