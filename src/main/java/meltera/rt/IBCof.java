package meltera.rt;

import android.graphics.Bitmap;

/**
 * A region of a bitmap, such as one frame of an atlas.
 */
public class IBCof {
	public Bitmap bitmap;
	/**
	 * x and y are the region's top-left corner in the bitmap, in pixels.
	 */
	public int x, y, width, height;

	public IBCof(Bitmap bitmap, int x, int y, int width, int height) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Lets go of the bitmap, which others may still use; a sprite showing this region draws
	 * nothing afterwards.
	 */
	public void dispose() {
		bitmap = null;
	}
}
