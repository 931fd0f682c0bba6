/*
 * Keeps a table of IViewport objects keyed by numeric ids so script code can create viewports and
 * change their fields by id. creatView stores each new viewport under the next counter value and
 * returns it, and the setters forward to the stored object, doing nothing for an unknown id. get
 * exposes the table lookup itself, to script and to Java callers. addJs must run on a V8 runtime
 * before script can call any of these.
 */
package ralvilin.js;

import ralvilin.ifactiongame.SMain;

import com.eclipsesource.v8.V8;

import meltera.rt.IViewport;

import java.util.HashMap;

public class JViewport {
	/**
	 * Viewports by id; entries are never removed here, dispose included.
	 */
	HashMap<Long, IViewport> hashMap;
	SMain main;

	/**
	 * Next id to hand out, starting at 0 and incremented once per creatView.
	 */
	long max = 0;

	public JViewport(SMain main) {
		this.main = main;
		this.hashMap = new HashMap<>();
	}

	/**
	 * The last argument names an existing viewport in this same table and is passed to the
	 * constructor; an unknown id passes null. The first call returns 0, the next 1.
	 */
	public int creatView(int x, int y, int viewWidth, int viewHeight, long id) {
		IViewport sp = new IViewport(x, y, viewWidth, viewHeight, get(id));// 视区
		long nowId = max;
		hashMap.put(nowId, sp);
		max += 1;
		return (int) nowId;
	}

	/**
	 * Returns null for an unknown id.
	 */
	public IViewport get(long id) {
		return hashMap.get(id);
	}

	/**
	 * Script numbers come in as doubles and are cast to float for the float fields; width and
	 * height arrive already as int.
	 */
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

	public void setOX(long id, double ox) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).ox = (float) ox;
		}
	}

	public void setOY(long id, double oy) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).oy = (float) oy;
		}
	}

	public void setWidth(long id, int width) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).width = width;
		}
	}

	public void setHeight(long id, int height) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).height = height;
		}

	}

	/**
	 * Only forwards to IViewport.dispose; the id keeps resolving afterwards.
	 */
	public void dispose(long id) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).dispose();
		}

	}

	/**
	 * Only 0 selects Rectangle; any other value, such as 1 or -1, selects Round.
	 */
	public void setType(long id, int type) {
		if (hashMap.get(id) != null) {
			if (type == 0) {
				hashMap.get(id).showType = IViewport.Type.Rectangle;
			} else {
				hashMap.get(id).showType = IViewport.Type.Round;
			}
		}
	}

	public void setZoomX(long id, double r) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).zoomX = (float) r;
		}
	}

	public void setZoomY(long id, double r) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).zoomY = (float) r;
		}

	}

	public void setAngle(long id, double r) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).angle = (float) r;
		}

	}

	public void setOpacity(long id, double r) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).opacity = (float) r;
		}

	}

	public void setVisible(long id, boolean v) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).visible = v;
		}

	}

	public void setMirror(long id, boolean v) {
		if (hashMap.get(id) != null) {
			hashMap.get(id).mirror = v;
		}
	}

	/**
	 * Same scheme as the sprite bindings: an empty global function named by name, then each method
	 * registered as name plus an underscore plus the Java method name.
	 */
	public void addJs(V8 js, String name) {
		js.executeScript(new StringBuilder().append("function").append(" ")
				.append(name).append("()").append("{").append("}").toString());

		js.registerJavaMethod(this, "creatView", name+"_creatView",
				new Class<?>[] { int.class, int.class, int.class, int.class,
						long.class });

		// Unlike the other bindings, this one returns the IViewport object itself rather than an
		// id or nothing.
		js.registerJavaMethod(this,"get", name+"_get",
				new Class<?>[] { long.class });

		js.registerJavaMethod(this, "setX", name+"_setX", new Class<?>[] {
				long.class, double.class });

		js.registerJavaMethod(this, "setY", name+"_setY", new Class<?>[] {
				long.class, double.class });

		js.registerJavaMethod(this, "setZ", name+"_setZ", new Class<?>[] {
				long.class, int.class });

		js.registerJavaMethod(this, "setOX", name+"_setOX", new Class<?>[] {
				long.class, double.class });

		js.registerJavaMethod(this, "setOY", name+"_setOY", new Class<?>[] {
				long.class, double.class });

		js.registerJavaMethod(this, "setWidth", name+"_setWidth",
				new Class<?>[] { long.class, int.class });

		js.registerJavaMethod(this, "setHeight", name+"_setHeight",
				new Class<?>[] { long.class, int.class });

		js.registerJavaMethod(this, "dispose", name+"_dispose", new Class<?>[] { long.class });

		js.registerJavaMethod(this, "setType", name+"_setType", new Class<?>[] {
				long.class, int.class });

		js.registerJavaMethod(this, "setZoomX", name+"_setZoomX",
				new Class<?>[] { long.class, double.class });

		js.registerJavaMethod(this, "setZoomY", name+"_setZoomY",
				new Class<?>[] { long.class, double.class });

		js.registerJavaMethod(this, "setAngle", name+"_setAngle",
				new Class<?>[] { long.class, double.class });

		js.registerJavaMethod(this, "setOpacity", name+"_setOpacity",
				new Class<?>[] { long.class, double.class });

		js.registerJavaMethod(this, "setVisible", name+"_setVisible",
				new Class<?>[] { long.class, boolean.class });

		js.registerJavaMethod(this, "setMirror", name+"_setMirror",
				new Class<?>[] { long.class, boolean.class });

	}
}
