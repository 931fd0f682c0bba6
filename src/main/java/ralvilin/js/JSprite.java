/*
 * Keeps a table of ISprite objects keyed by numeric ids so that script code can create, draw on
 * and change sprites without holding Java references. Each creat method builds a sprite, stores it
 * under the next value of the counter and returns that value; every other method takes such an id
 * and forwards to the stored sprite. Bitmaps, bcof objects and viewports are themselves named by
 * ids and resolved through registries held by main. addJs must be called on a V8 runtime before
 * script can reach any of these methods.
 */
package ralvilin.js;

import android.graphics.Rect;

import ralvilin.ifactiongame.SMain;

import com.eclipsesource.v8.V8;

import meltera.rt.IColor;
import meltera.rt.ISprite;

import java.util.HashMap;

public class JSprite {

	/**
	 * Holds each sprite created here under the id handed back to script; nothing in this class
	 * removes entries, so an id stays resolvable even after its dispose calls.
	 */
	HashMap<Long, ISprite> hashMap;
	SMain main;

	/**
	 * Next id to hand out: starts at 0 and grows by one per creation, shared by all three creat
	 * methods, so ids are never reused (first sprite 0, second 1, whichever method made them).
	 */
	long max = 0;

	public JSprite(SMain main) {
		this.main = main;
		this.hashMap = new HashMap<>();
	}

	/**
	 * The bcof and viewport are looked up by id through main before construction; the long key is
	 * narrowed to int for the return, so keys and returned values agree while the counter stays
	 * below Integer.MAX_VALUE.
	 */
	public int creatISpriteBCof(long bcofId, long viewId) {
		ISprite sp = new ISprite(main.jbcof.get(bcofId), main.jviewport.get(viewId));// 视区
		long nowId = max;
		hashMap.put(nowId, sp);
		max += 1;
		return (int) nowId;
	}

	public int creatISpriteBitmap(long bitmapId, long viewId) {
		ISprite sp = new ISprite(main.jbitmap.get(bitmapId), main.jviewport.get(viewId));// 视区
		long nowId = max;
		hashMap.put(nowId, sp);
		max += 1;
		return (int) nowId;
	}

	/**
	 * Unlike the other two creat methods, this one takes no viewport id and builds the sprite from
	 * a size and an IColor made of the four components.
	 */
	public int creatISpriteSize(int width, int height, int r, int g, int b,
			int a) {
		ISprite sp = new ISprite(width, height, new IColor(r, g, b, a));
		long nowId = max;
		hashMap.put(nowId, sp);
		max += 1;
		return (int) nowId;
	}

	/**
	 * Like every per-id method below, an id with no entry is silently ignored instead of throwing.
	 */
	public void clearBitmap(long id) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).clearBitmap();
		}
	}

	/**
	 * Rect takes left, top, right and bottom, so width and height are added to the origin: x=10,
	 * y=20, width=5, height=8 gives Rect(10, 20, 15, 28).
	 */
	public void drawRect(long id, int x, int y, int width, int height, int r,
			int g, int b, int a) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).drawRect(new Rect(x, y, x + width, y + height),
					new IColor(r, g, b, a));
		}
	}

	/**
	 * Uses the shorter drawText overload without type and isAutoL; the color is built with
	 * IColor.CreatColor rather than the constructor used by drawRect.
	 */
	public void drawTextQ(long id, String text, int x, int y, int r, int g,
			int b, int a, int size) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).drawText(text, x, y, IColor.CreatColor(r, g, b, a),
					size);
		}
	}

	public void drawText(long id, String text, int type, int x, int y, int r,
			int g, int b, int a, boolean isAutoL, int size) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).drawText(text, x, y, type,
					IColor.CreatColor(r, g, b, a), isAutoL, size);
		}
	}

	/**
	 * Script numbers arrive as doubles and are truncated toward zero: x=3.9 becomes 3 and x=-3.9
	 * becomes -3.
	 */
	public void drawBitmap(long id, long bitmapId, double x, double y,
			boolean isDispose) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).drawBitmap(main.jbitmap.get(bitmapId), (int) x,
					(int) y, isDispose);
		}
	}

	/**
	 * Right and bottom are truncated after adding, not per part: x=1.5 and width=1.6 give left 1
	 * and right 3, not 1+1=2.
	 */
	public void drawBitmapRect(long id, long bitmapId, double x, double y,
			double width, double height, boolean isDispose) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).drawBitmapRect(main.jbitmap.get(bitmapId),
					new Rect((int) x, (int) y, (int) (width + x),
							(int) (height + y)), isDispose);
		}
	}

	/**
	 * BCofI and AI are truncated to int before being forwarded, with the same rounding toward zero
	 * as drawBitmap.
	 */
	public void drawBitmapBCof(long id, long bcofId, double BCofI, double AI,
			boolean isDispose) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).drawBitmapBCof(main.jbcof.get(bcofId), (int) BCofI,
					(int) AI, isDispose);
		}
	}

	public void disposeMin(long id) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).disposeMin();
		}
	}

	/**
	 * The sprite stays in hashMap afterwards, so later calls with this id still reach the same
	 * object.
	 */
	public void disposeBitmap(long id) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).disposeBitmap();
		}
	}

	public void setBCof(long id, long bcofId) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).setBCof(main.jbcof.get(bcofId));
		}
	}

	public void setBitmap(long id, long bitmapId) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).setBitmap(main.jbitmap.get(bitmapId));
		}
	}

	/**
	 * The setters from here down write the sprite's fields directly, except setZ and setColor,
	 * which call ISprite methods; values go through a float cast except the speed and acceleration
	 * setters, which pass the double unchanged.
	 */
	public void setTiling(long id, boolean tiling) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).tiling = tiling;
		}
	}

	public void setRHeight(long id, int RHeight) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).RHeight = RHeight;
		}
	}

	public void setRWidth(long id, int RWidth) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).RWidth = RWidth;
		}
	}

	public void setYX(long id, double RYX) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).yx = (float) RYX;
		}
	}

	public void setYY(long id, double RYY) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).yy = (float) RYY;
		}
	}

	public void setSpeedX(long id, double speedX) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).speedX = speedX;
		}
	}

	public void setSpeedY(long id, double speedY) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).speedY = speedY;
		}

	}

	public void setASpeedX(long id, double aSpeedX) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).aSpeedX = aSpeedX;
		}
	}

	public void setASpeedY(long id, double aSpeedY) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).aSpeedY = aSpeedY;
		}
	}

	public void setX(long id, double x) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).x = (float) x;
		}

	}

	public void setY(long id, double y) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).y = (float) y;
		}

	}

	public void setZ(long id, int z) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).setZ(z);
		}

	}

	public void setZoomX(long id, double a) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).zoomX = (float) a;
		}

	}

	public void setZoomY(long id, double a) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).zoomY = (float) a;
		}
	}

	public void setAngle(long id, double a) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).angle = (float) a;
		}
	}

	public void setOpacity(long id, double a) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).opacity = (float) a;
		}
	}

	public void setVisible(long id, boolean visible) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).visible = visible;
		}
	}

	public void setMirror(long id, boolean mirror) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).mirror = mirror;
		}
	}

	public void setColor(long id, double r, double g, double b, double a) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).setColor((float) r, (float) g, (float) b, (float) a);
		}
	}

	/**
	 * The script defines an empty global function named by name (for name "Sprite": function
	 * Sprite(){}); each method is then registered under name plus an underscore plus the Java
	 * method name, such as Sprite_drawRect.
	 */
	public void addJs(V8 js, String name) {
		js.executeScript(new StringBuilder().append("function").append(" ")
				.append(name).append("()").append("{").append("}").toString());

		// Each Class array must list the Java parameter types in exact order, since the method is
		// found by name and these types; changing a signature above requires changing its array
		// here.
		js.registerJavaMethod(this, "creatISpriteBCof",
				name + "_creatISpriteBCof", new Class<?>[] { long.class,
						long.class });

		js.registerJavaMethod(this, "creatISpriteBitmap", name
				+ "_creatISpriteBitmap", new Class<?>[] { long.class, long.class });

		js.registerJavaMethod(this, "creatISpriteSize", name
				+ "_creatISpriteSize", new Class<?>[] { int.class, int.class,
				int.class, int.class, int.class, int.class });

		js.registerJavaMethod(this, "clearBitmap", name + "_clearBitmap",
				new Class<?>[] { long.class });

		js.registerJavaMethod(this, "drawRect", name + "_drawRect",
				new Class<?>[] { long.class, int.class, int.class, int.class,
						int.class, int.class, int.class, int.class, int.class });

		js.registerJavaMethod(this, "drawTextQ", name + "_drawTextQ",
				new Class<?>[] { long.class, String.class, int.class,
						int.class, int.class, int.class, int.class, int.class,
						int.class });

		js.registerJavaMethod(this, "drawText", name + "_drawText",
				new Class<?>[] { long.class, String.class, int.class,
						int.class, int.class, int.class, int.class, int.class,
						int.class, boolean.class, int.class });

		js.registerJavaMethod(this, "drawBitmap", name + "_drawBitmap",
				new Class<?>[] { long.class, long.class, double.class,
						double.class, boolean.class });

		js.registerJavaMethod(this, "drawBitmapRect", name
				+ "_drawBitmapRect", new Class<?>[] { long.class, long.class,
				double.class, double.class, double.class, double.class,
				boolean.class });

		js.registerJavaMethod(this, "drawBitmapBCof", name
				+ "_drawBitmapBCof", new Class<?>[] { long.class, long.class,
				double.class, double.class, boolean.class });

		js.registerJavaMethod(this, "disposeMin", name + "_disposeMin",
				new Class<?>[] { long.class });

		js.registerJavaMethod(this, "disposeBitmap", name + "_disposeBitmap",
				new Class<?>[] { long.class });

		js.registerJavaMethod(this, "setBCof", name + "_setBCof",
				new Class<?>[] { long.class, long.class });

		js.registerJavaMethod(this, "setBitmap", name + "_setBitmap",
				new Class<?>[] { long.class, long.class });

		js.registerJavaMethod(this, "setTiling", name + "_setTiling",
				new Class<?>[] { long.class, boolean.class });

		js.registerJavaMethod(this, "setRHeight", name + "_setRHeight",
				new Class<?>[] { long.class, int.class });

		js.registerJavaMethod(this, "setRWidth", name + "_setRWidth",
				new Class<?>[] { long.class, int.class });

		js.registerJavaMethod(this, "setYX", name + "_setYX", new Class<?>[] {
				long.class, double.class });

		js.registerJavaMethod(this, "setYY", name + "_setYY", new Class<?>[] {
				long.class, double.class });

		js.registerJavaMethod(this, "setSpeedX", name + "_setSpeedX",
				new Class<?>[] { long.class, double.class });

		js.registerJavaMethod(this, "setSpeedY", name + "_setSpeedY",
				new Class<?>[] { long.class, double.class });

		js.registerJavaMethod(this, "setASpeedX", name + "_setASpeedX",
				new Class<?>[] { long.class, double.class });

		js.registerJavaMethod(this, "setASpeedY", name + "_setASpeedY",
				new Class<?>[] { long.class, double.class });

		js.registerJavaMethod(this, "setX", name + "_setX", new Class<?>[] {
				long.class, double.class });

		js.registerJavaMethod(this, "setY", name + "_setY", new Class<?>[] {
				long.class, double.class });

		js.registerJavaMethod(this, "setZ", name + "_setZ", new Class<?>[] {
				long.class, int.class });

		js.registerJavaMethod(this, "setZoomX", name + "_setZoomX",
				new Class<?>[] { long.class, double.class });

		js.registerJavaMethod(this, "setZoomY", name + "_setZoomY",
				new Class<?>[] { long.class, double.class });

		js.registerJavaMethod(this, "setAngle", name + "_setAngle",
				new Class<?>[] { long.class, double.class });

		js.registerJavaMethod(this, "setOpacity", name + "_setOpacity",
				new Class<?>[] { long.class, double.class });

		js.registerJavaMethod(this, "setVisible", name + "_setVisible",
				new Class<?>[] { long.class, boolean.class });

		js.registerJavaMethod(this, "setMirror", name + "_setMirror",
				new Class<?>[] { long.class, boolean.class });

		js.registerJavaMethod(this, "setColor", name + "_setColor",
				new Class<?>[] { long.class, double.class, double.class,
						double.class, double.class });
	}
}
