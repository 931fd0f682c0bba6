/*
 * Hosts the game on an Android surface. The constructors record the screen and design sizes in the
 * shared IVal fields, and init derives scale factors and letterbox offsets from them before
 * starting the IRun drawing thread. Surface lifecycle and window-focus callbacks are forwarded to
 * that thread. Touch, key and accelerometer callbacks write their latest state into static IInput
 * fields, where other code can read it. sizeChanged prepares GL state and a projection, and three
 * synchronized task lists let callers queue work. The IVal sizes must be set before init runs,
 * because every ratio is computed from them.
 */
package ralvilin.time.if2d.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import meltera.rt.IInput;
import meltera.rt.ITouchPoint;
import meltera.rt.IVal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class IView extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {
    public interface IF2dTask {
        public void run();
    }

    /**
     * IF2dTask, otherTask and mainTask share the same run() shape but are distinct types, so the
     * addTask overloads route an instance to its own list by its static type.
     */
    public interface otherTask {
        public void run();
    }

    public interface mainTask {
        public void run();
    }

    // session
    private SurfaceHolder mHolder;
    // thread
    private IRun runDraw;
    // sensor
    private SensorManager mSensorManager;
    private Sensor mSensor;

    // task
    public List<IF2dTask> if2dTasks;
    public List<mainTask> mainTasks;
    public List<otherTask> otherTasks;

    /**
     * Uses the caller's design size and start scene class, and registers the accelerometer
     * listener at normal delay.
     */
    @SuppressWarnings("deprecation")
    public IView(Activity activity, int width, int height, Class<?> iscene) {
        super(activity);
        // 共享信息初始化
        Rect rect = new Rect();
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // If no WindowManager is returned, rect stays 0 by 0, and both screen sizes are stored
            // as 0.
            wm.getDefaultDisplay().getRectSize(rect);
        }
        IVal.SHeight = rect.height();
        IVal.SWidth = rect.width();
        IVal.GWidth = width;
        IVal.GHeight = height;
        IVal.startScene = iscene;
        // sensor
        mSensorManager = (SensorManager) activity
                .getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (mSensorManager == null) {
            Log.d("IF2D", "deveice not support SensorManager");
        }
        // 参数三，检测的精准度
        mSensorManager.registerListener(this, mSensor,
                SensorManager.SENSOR_DELAY_NORMAL);

        init();
    }

    /**
     * The cast requires an Activity. The design size is fixed at 540 by 960, and if the scene
     * class is not found, startScene keeps its previous value.
     */
    @SuppressWarnings("deprecation")
    public IView(Context context) {
        super(context);
        // 共享信息初始化
        Activity activity = (Activity) context;
        Rect rect = new Rect();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRectSize(rect);
        }
        IVal.SHeight = rect.height();
        IVal.SWidth = rect.width();
        IVal.GWidth = 540;
        IVal.GHeight = 960;

        try {
            IVal.startScene = Class.forName("ex7xa.game.scene.SBase");
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }

        this.init();
    }

    public void init() {
        this.setFocusableInTouchMode(true);
        // 得到焦点
        this.setFocusable(true);
        this.requestFocus();
        // 得到session
        mHolder = this.getHolder();
        // 添加mHolder的callback
        mHolder.addCallback(this);        

        IVal.TextureMap = new HashMap<>();
        // The synchronized wrappers make single add calls safe from any thread; iterating one
        // still needs a lock on that list.
        if2dTasks = Collections.synchronizedList(new ArrayList<IF2dTask>());
        otherTasks = Collections.synchronizedList(new ArrayList<otherTask>());
        mainTasks = Collections.synchronizedList(new ArrayList<mainTask>());
        // 其他信息
        IVal.mainView = this;
        IVal.context = getContext();
        // Fits by height first: the design height fills the screen height, and the leftover width
        // is split into equal side margins. Example: a 1200x1920 screen with a 540x960 design
        // gives SZoomY 2, a scaled width of 1080, SceneDX (1200-1080)/2 = 60, and GameDX 60*0.5 =
        // 30.
        IVal.SZoomY = IVal.SHeight * 1.0f / IVal.GHeight;
        IVal.SZoomX = IVal.SZoomY;
        IVal.SZoomFY = IVal.GHeight * 1.0f / IVal.SHeight;
        IVal.SZoomFX = IVal.SZoomFY;
        IVal.SceneDX = (int) ((IVal.SWidth - IVal.GWidth * IVal.SZoomX) / 2);
        IVal.GameDX = (int) (IVal.SceneDX * IVal.SZoomFX);
        IVal.SceneDY = 0;
        IVal.GameDY = 0;
        // A negative margin means the scaled design is wider than the screen, so it refits by
        // width and centers vertically. Example: 1000x1920 with 540x960 gives SceneDX -40. The
        // refit gives SZoomX about 1.852, SceneDY (1920-1777.8)/2 = 71, and GameDY 71*0.54 = 38.
        if (IVal.SceneDX < 0) {
            IVal.SZoomX = IVal.SWidth * 1.0f / IVal.GWidth;
            IVal.SZoomY = IVal.SZoomX;
            IVal.SZoomFX = IVal.GWidth * 1.0f / IVal.SWidth;
            IVal.SZoomFY = IVal.SZoomFX;
            IVal.SceneDX = 0;
            IVal.SceneDY = (int) ((IVal.SHeight - IVal.GHeight * IVal.SZoomY) / 2);
            IVal.GameDX = 0;
            IVal.GameDY = (int) (IVal.SceneDY * IVal.SZoomFY);
        }
        // SType 1 stretches each axis independently, so the aspect ratio is not kept.
        if (IVal.SType == 1) {
            IVal.SZoomX = IVal.SWidth * 1.0f / IVal.GWidth;
            IVal.SZoomY = IVal.SHeight * 1.0f / IVal.GHeight;
            IVal.SZoomFX = IVal.GWidth * 1.0f / IVal.SWidth;
            IVal.SZoomFY = IVal.GHeight * 1.0f / IVal.SHeight;
        }
        madeRatio();
        // Example: a screen 1080 wide gives 1/1080/10, about 0.0000926.
        IVal.XSCENERATION = 1.0f/IVal.SWidth/10.0f;
        IVal.YSCENERATION = 1.0f/IVal.SHeight/10.0f;
        this.start();
    }
    
	/**
	 * Computes the factors that map game units onto the 2-unit span of clip space. Each factor is
	 * 2 divided by the design size plus both margins in game units. Example: GWidth 540 and GameDX
	 * 30 give XRATIO 2/600, about 0.00333.
	 */
	public void madeRatio() {
		float tempXR = 2.0f/IVal.GWidth;
		float tempYR = 2.0f/IVal.GHeight;
		IVal.XRATIO = 2.0f/(IVal.GWidth+IVal.GameDX*2);
		IVal.YRATIO = 2.0f/(IVal.GHeight+IVal.GameDY*2);
		// The longer design axis is the base. With SType 0 the other axis copies its margin-based
		// ratio, so units stay square. With SType 1 the other axis takes that ratio, and the base
		// axis falls back to 2 over its design size. SLong stores the screen length along the base
		// axis.
		if (IVal.GWidth > IVal.GHeight) {
			// width is large, take width as base to zoom
			if (IVal.SType == 0) {
				IVal.YRATIO = IVal.XRATIO;
			}else{
				IVal.YRATIO = IVal.XRATIO;
				IVal.XRATIO = tempXR;
			}
			IVal.SLong = IVal.SWidth;
		} else {
			// height is large, take height as base to zoom
			if (IVal.SType == 0) {
				IVal.XRATIO = IVal.YRATIO;
			}else{
				IVal.XRATIO = IVal.YRATIO;
				IVal.YRATIO = tempYR;
			}
			IVal.SLong = IVal.SHeight;
		}
		// Stretch mode has no letterbox, so the offsets are cleared, but only after the ratios
		// above have already used them.
		if (IVal.SType == 1) {IVal.SceneDX=0;IVal.SceneDY=0;IVal.GameDX=0;IVal.GameDY=0;}
	}

    /**
     * Uses the larger of w and h for a square viewport and an ortho extent, so one unit is one
     * pixel on both axes. Example: 1080x1920 gives a 1920x1920 viewport, part of which lies beyond
     * the surface's width.
     */
    public void sizeChanged(GL10 gl, int w, int h) {
        int i;
        if (w > h) {
            i = w;
        } else {
            i = h;
        }

        gl.glClearColor(0, 0, 0, 1.0f); // 设置背景色为黑色
        gl.glShadeModel(GL10.GL_SMOOTH); // Enables Smooth Color Shading
        gl.glClearDepthf(1.0f); // 设置深度缓冲的清除值
        // Depth writes are off while the LEQUAL test stays on, so fragments compare against the
        // cleared 1.0 and draw order decides overlap.
        gl.glDepthMask(false); // 设置深度缓冲关闭
        gl.glEnable(GL10.GL_BLEND); // 启动混合
        gl.glEnable(GL10.GL_DEPTH_TEST); // 启动深度测试对象
        gl.glEnable(GL10.GL_ALPHA_TEST); // 启动Alpha测试
        // SRC_ALPHA with ONE adds each fragment's colour, weighted by its alpha, onto what is
        // already drawn.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        gl.glAlphaFunc(GL10.GL_GREATER, 0.1f); // 只绘制alpha大于0.1的像素
        gl.glDepthFunc(GL10.GL_LEQUAL); // 设置深度缓冲所做的比较.
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

        gl.glViewport(0, 0, i, i);
        gl.glMatrixMode(GL10.GL_MODELVIEW); // 使用模型视图矩阵
        gl.glLoadIdentity(); // 重置
        // 坐标变换，把i宽，i高，1远的点移到1,1,1的坐标系，近平面设为-1。
        gl.glOrthof(0, i, 0, i, -1, 1);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY); // 启动顶点坐标数组
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);// 设置默认颜色

        gl.glClearColor(0, 0, 0, 1.0f); // 设置背景色为黑色
    }

    public SurfaceHolder getSurfaceHolder() {
        return mHolder;
    }

    /**
     * init calls this during construction, so runDraw exists before any surface or focus callback
     * can reach it.
     */
    public void start() {
        this.runDraw = new IRun(this);
        runDraw.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        runDraw.onWindowResize(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        runDraw.surfaceCreated();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        runDraw.surfaceDestroyed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        runDraw.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view leaves the window when its activity is destroyed; only the activity
        // constructor registered the accelerometer listener.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        int pointerCount = event.getPointerCount();
        IInput.touches = new ITouchPoint[pointerCount];
        for (int i = 0; i < pointerCount; i++) {
            IInput.touches[i] = new ITouchPoint(event.getPointerId(i), event
                    .getX(i), event.getY(i));
        }
        // getAction equals ACTION_DOWN only for the first finger. The masked checks also catch
        // later fingers going down, yet TouchX and TouchY always come from pointer index 0.
        if ((event.getAction() == MotionEvent.ACTION_DOWN)
                || (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                || (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)) {
            IInput.OnTouchDown = true;
            IInput.OnTouchUp = false;
            IInput.TouchDX = IInput.TouchX = event.getX(0);
            IInput.TouchDY = IInput.TouchY = event.getY(0);
            result = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            IInput.OnTouchMove = true;
            IInput.TouchX = event.getX(0);
            IInput.TouchY = event.getY(0);
            result = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // ACTION_UP arrives when the last finger lifts, so the touch list is emptied here.
            runDraw.downTime = 0;
            IInput.OnTouchUp = true;
            IInput.OnTouchMove = false;
            IInput.OnTouchDown = false;
            IInput.OnTouchLong = false;
            IInput.touches = new ITouchPoint[0];
            result = true;
        } else {
            // A secondary finger lifting or a cancel lands here. The flags are cleared, but
            // touches keeps the points rebuilt above, and false is returned.
            runDraw.downTime = 0;
            IInput.OnTouchUp = false;
            IInput.OnTouchMove = false;
            IInput.OnTouchDown = false;
            IInput.OnTouchLong = false;
        }

        return result;
    }

    // Only back and home are reported as handled; menu is flagged but passed on
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IInput.BackButton = true;
            IInput.MenuButton = false;
            IInput.HomeButton = false;
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            IInput.HomeButton = true;
            IInput.MenuButton = false;
            IInput.BackButton = false;
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            IInput.HomeButton = false;
            IInput.MenuButton = true;
            IInput.BackButton = false;
        } else {
            IInput.MenuButton = false;
            IInput.HomeButton = false;
            IInput.BackButton = false;
        }

        return result;
    }

    /**
     * Any key release clears all three button flags, whichever key it was, and is never reported
     * as handled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        IInput.HomeButton = false;
        IInput.BackButton = false;
        IInput.MenuButton = false;
        return false;
    }

    public void addIF2dTask(IF2dTask iTask) {
        this.if2dTasks.add(iTask);
    }

    public void addTask(otherTask iTask) {
        this.otherTasks.add(iTask);
    }

    public void addTask(mainTask iTask) {
        this.mainTasks.add(iTask);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the accelerometer is registered, so indexes 0 to 2 are acceleration along the
        // device's x, y and z axes in m/s².
        IInput.vX = event.values[0];
        IInput.vY = event.values[1];
        IInput.vZ = event.values[2];
    }

}
