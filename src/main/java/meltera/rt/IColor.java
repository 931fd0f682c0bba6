/*
 * Holds a colour as four 0-255 ints and packs it into an Android ARGB int for drawing.
 */
package meltera.rt;

import android.graphics.Color;

/**
 * A colour from 0-255 red, green, blue and alpha.
 */
public class IColor {
	public int R, G, B, A;

	public IColor(int r, int g, int b, int a) {
		R = r;
		G = g;
		B = b;
		A = a;
	}

	public static IColor CreatColor(int r, int g, int b, int a) {
		return new IColor(r, g, b, a);
	}

	public static IColor Transparent() {
		return new IColor(0, 0, 0, 0);
	}

	public static IColor Black() {
		return new IColor(0, 0, 0, 255);
	}

	/**
	 * Color.argb takes alpha first, then red, green and blue.
	 */
	public int toArgb() {
		return Color.argb(A, R, G, B);
	}
}
