/*
 * Keeps IBCof objects in a table keyed by integer handles so scripts can create and change them by
 * number. addJs exposes each method to V8 as begin_name, for example if2d_bcof_setX(handle, x).
 * Setters and dispose do nothing for an unknown handle.
 */
package ralvilin.js;

import android.annotation.SuppressLint;

import ralvilin.ifactiongame.SMain;

import com.eclipsesource.v8.V8;

import meltera.rt.IBCof;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class JBcof {
	HashMap<Long, IBCof> hashMap;
	/**
	 * This is the next handle to give out; handles start at 0, rise by one per creation and are
	 * never reused.
	 */
	long max = 0;
	SMain main;

	public JBcof(SMain m) {
		main = m;
		hashMap = new HashMap<Long, IBCof>();
	}

	public int creatBCof(long bid, int x, int y, int width, int height) {
		// bid is a handle from the scene's JBitmap; an unknown bid passes a null bitmap to IBCof.
		IBCof b = new IBCof(main.jbitmap.get(bid), x, y, width, height);
		long last = max;
		hashMap.put(max, b);
		max++;
		// The cast keeps the low 32 bits, so handles past Integer.MAX_VALUE would turn negative.
		return (int) last;
	}

	public IBCof get(long s) {
		return hashMap.get(s);
	}

	public void setX(long s, int x) {
		if (hashMap.get(s) != null) {
			hashMap.get(s).x = x;
		}
	}

	public void setY(long s, int y) {
		if (hashMap.get(s) != null) {
			hashMap.get(s).y = y;
		}
	}

	public void setWidth(long s, int w) {
		if (hashMap.get(s) != null) {
			hashMap.get(s).width = w;
		}
	}

	public void setHeight(long s, int h) {
		if (hashMap.get(s) != null) {
			hashMap.get(s).height = h;
		}
	}

	public void dispose(long s) {
		if (hashMap.get(s) != null) {
			hashMap.get(s).dispose();
		}
	}

	@SuppressWarnings("deprecation")
	public void addJs(V8 jsContext, String begin) {
		String js = "function " + begin + "(){}";
		jsContext.executeScript(js);
		jsContext.registerJavaMethod(this, "creatBCof", begin + "_creatBCof",
				new Class[] { long.class, int.class, int.class, int.class,
						int.class });
		jsContext.registerJavaMethod(this, "setX", begin + "_setX", new Class[] {
				long.class, int.class });
		jsContext.registerJavaMethod(this, "setY", begin + "_setY", new Class[] {
				long.class, int.class });
		jsContext.registerJavaMethod(this, "dispose", begin + "_dispose",
				new Class[] { long.class });
		jsContext.registerJavaMethod(this, "setWidth", begin + "_setWidth",
				new Class[] { long.class, int.class });
		jsContext.registerJavaMethod(this, "setHeight", begin + "_setHeight",
				new Class[] { long.class, int.class });
		jsContext.registerJavaMethod(this, "get", begin + "_get",
				new Class[] { long.class });
	}
}
