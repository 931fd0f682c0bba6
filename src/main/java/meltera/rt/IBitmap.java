package meltera.rt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import meltera.root.shape.IMesh;

import javax.microedition.khronos.opengles.GL10;

/**
 * Makes bitmaps from bytes, packed images or a size, and frees them with their texture.
 */
public class IBitmap {
	/**
	 * Returns null when the bytes are missing or not an image.
	 */
	public static Bitmap BBitmap(byte[] data) {
		if (data == null) {
			return null;
		}
		// decodeByteArray gives null when the bytes are not an image it can decode.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static Bitmap CBitmap(int width, int height) {
		// ARGB_8888 keeps an alpha channel, so callers can paint it and clear it to transparent.
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap ABitmap(String path) {
		// This is null when the pack lacks the path.
		return BBitmap(IVal.pack.getFile(path));
	}

	/**
	 * Deletes the bitmap's texture through IMesh.delTexture, which uses IRun.gl, the gl every
	 * caller passes.
	 */
	public static void dispose(GL10 gl, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		IMesh.delTexture(bitmap);
		bitmap.recycle();
	}
}
