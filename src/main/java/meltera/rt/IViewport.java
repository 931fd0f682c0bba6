package meltera.rt;

import android.graphics.Rect;

/**
 * A window onto part of the game area: sprites in it are placed relative to its corner, scrolled
 * by ox and oy, and shown only inside its rectangle. Its zoom, angle and mirror turn them around
 * its centre; sprites of viewports are ordered by the viewport's z first.
 */
public class IViewport {
	public enum Type {
		Rectangle, Round
	}

	public float x, y;
	public float ox, oy;
	public int width, height;
	public int z;
	public float zoomX = 1, zoomY = 1;
	public float angle = 0;
	public float opacity = 1;
	public boolean visible = true;
	public boolean mirror = false;
	public boolean disposed = false;
	public Type showType = Type.Rectangle;
	public IViewport viewport;

	public IViewport(int x, int y, int width, int height, IViewport parent) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.viewport = parent;
	}

	/** Left edge in the game area, after the parent viewports. */
	public float getX() {
		// The position adds up through the parents: a parent at x 100 and a child at x 20 give
		// 120.
		return viewport == null ? x : x + viewport.getX();
	}

	public float getY() {
		return viewport == null ? y : y + viewport.getY();
	}

	/** A new rectangle in the game area each call, so callers may change it. */
	public Rect getRect() {
		// The cast truncates, so 10.7 becomes 10.
		int left = (int) getX();
		int top = (int) getY();
		return new Rect(left, top, left + width, top + height);
	}

	public void setZ(int z) {
		this.z = z;
	}

	/** Whether sprites in it are drawn: it and its parents are visible and not disposed. */
	public boolean isShown() {
		// Hiding or disposing of a parent hides every viewport nested in it.
		return visible && !disposed && (viewport == null || viewport.isShown());
	}

	public void dispose() {
		// This only marks the viewport. Its sprites stay in the box but draw nothing.
		disposed = true;
	}
}
