/*
 * Holds Android bitmaps in a table keyed by integer handles for scripts. It loads them from the
 * resource pack or creates blank ones, uploads them as GL textures through IRun.gl, and frees
 * them. Handles start at 0 and grow by one; every query with an unknown handle returns 0 or null,
 * or does nothing.
 */
package ralvilin.js;

import android.graphics.Bitmap;

import ralvilin.time.if2d.game.IRun;

import com.eclipsesource.v8.V8;

import meltera.root.shape.IMesh;
import meltera.rt.IBitmap;
import meltera.rt.IVal;

import java.util.HashMap;

public class JBitmap {
	HashMap<Long, Bitmap> hashMap;
	long max = 0;

	public JBitmap() {
		hashMap = new HashMap<Long, Bitmap>();
	}

	public int ABitmap(String path) {
		// Forward slashes become backslashes before the pack lookup, so a script path img/a.png is
		// looked up as img\a.png.
		path = path.replace('/', '\\');
		byte[] bmpByte = IVal.pack.getFile(path);
		Bitmap bmp = IBitmap.BBitmap(bmpByte);
		long last = max;
		hashMap.put(max, bmp);
		max++;
		return (int) last;
	}
	
	public int CBitmap(int width,int height){
		Bitmap bmp = IBitmap.CBitmap(width, height);
		long last = max;
		hashMap.put(max, bmp);
		max++;
		return (int) last;
	}

	public void loadTexture(long m) {
		if (hashMap.get(m) != null) {
			IMesh.LoadGlTexture(IRun.gl, hashMap.get(m));
		}
	}

	public void dispose(long m) {
		if (hashMap.get(m) != null) {
			IBitmap.dispose(IRun.gl, hashMap.get(m));
			// Removing the entry makes later getWidth or getHeight calls on this handle return 0.
			hashMap.remove(m);
		}
	}

	public int getWidth(long m) {
		int width = 0;
		if (hashMap.get(m) != null) {
			width = hashMap.get(m).getWidth();
		}
		return width;
	}

	public int getHeight(long m) {
		int height = 0;
		if (hashMap.get(m) != null) {
			height = hashMap.get(m).getHeight();
		}
		return height;
	}

	public Bitmap get(long m) {
		return hashMap.get(m);
	}

	/**
	 * Each method becomes a global JS function named begin_name, for example
	 * if2d_bmp_getWidth(handle).
	 */
	public void addJs(V8 jsContext, String begin) {
		String js = "function " + begin + "(){}";
		jsContext.executeScript(js);
		jsContext.registerJavaMethod(this, "ABitmap", begin + "_ABitmap",
				new Class[]{String.class });
		jsContext.registerJavaMethod(this, "CBitmap", begin + "_CBitmap",
				new Class[]{int.class,int.class });
		jsContext.registerJavaMethod(this, "loadTexture", begin + "_loadTexture",
				new Class[]{long.class });
		jsContext.registerJavaMethod(this, "dispose", begin + "_dispose",
				new Class[]{long.class });
		jsContext.registerJavaMethod(this, "getWidth", begin + "_getWidth",
				new Class[]{long.class });
		jsContext.registerJavaMethod(this, "getHeight", begin + "_getHeight",
				new Class[]{long.class });
		jsContext.registerJavaMethod(this, "get", begin + "_get",
				new Class[]{long.class });
	}
}
