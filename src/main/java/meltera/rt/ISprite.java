package meltera.rt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import ralvilin.time.if2d.game.IRun;

import meltera.root.shape.IMesh;

import javax.microedition.khronos.opengles.GL10;

/**
 * A drawable mesh from a bitmap or an atlas region. A new sprite joins the running IGMain's box.
 * Drawing calls paint into the sprite's own bitmap; its texture is loaded again before the next
 * draw on the draw thread.
 */
public class ISprite extends IMesh {
	static final int TEXT_SIZE = 20;
	/**
	 * These are one-pixel offsets left, right, up and down, which together make the outline.
	 */
	static final int[][] AROUND = { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 } };
	public double speedX, speedY, aSpeedX, aSpeedY;
	IBox box;
	/** The bitmap was painted after its texture was loaded. */
	boolean changed;

	public ISprite(Bitmap bitmap) {
		this(bitmap, null);
	}

	public ISprite(Bitmap bitmap, IViewport viewport) {
		this.viewport = viewport;
		setBitmap(bitmap);
		// The sprite joins only after its bitmap and size are set, since the draw thread may draw
		// it as soon as it is in the box.
		join();
	}

	public ISprite(IBCof cof, IViewport viewport) {
		this.viewport = viewport;
		setBCof(cof);
		join();
	}

	public ISprite(int width, int height, IColor color) {
		this(IBitmap.CBitmap(width, height));
		_Bitmap.eraseColor(color.toArgb());
	}

	private void join() {
		// Without a running IGMain the sprite joins no box and is drawn only by whoever holds it.
		if (IRun.main != null) {
			box = IRun.main.sb;
			box.add(this);
		}
	}

	/** Leaves the box; the bitmap stays, so the owner may still draw the sprite itself. */
	public void disposeMin() {
		if (box != null) {
			box.remove(this);
			box = null;
		}
	}

	public void disposeBitmap() {
		disposeMin();
		IBitmap.dispose(IRun.gl, _Bitmap);
		_Bitmap = null;
		// -1 marks that no texture belongs to the sprite.
		_texture = -1;
	}

	public void update(GL10 gl) {
		// Speed takes the acceleration before x moves. From rest with aSpeedX 1, x moves 1, 2,
		// then 3, which is 6 after three frames.
		speedX += aSpeedX;
		speedY += aSpeedY;
		x += speedX;
		y += speedY;
		draw(gl);
	}

	@Override
	public void draw(GL10 gl) {
		Bitmap source = _Bitmap != null ? _Bitmap : mbcof != null ? mbcof.bitmap : null;
		if (source == null || source.isRecycled() || (viewport != null && !viewport.isShown())) {
			// A sprite with no pixels or a hidden viewport is not counted by getActivitySize.
			activity = false;
			return;
		}
		if (changed) {
			changed = false;
			// The old texture is deleted so that the painted pixels are uploaded again.
			delTexture(source);
		}
		_texture = LoadGlTexture(gl, source)[0];
		if (viewport == null) {
			super.draw(gl);
			return;
		}
		// Clip to the viewport, turn around its centre, then move to its corner.
		Rect r = viewport.getRect();
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		// glScissor counts y from the bottom. With SHeight 1080, SceneDY 0, r.bottom 100 and
		// SZoomY 2, the box starts at y 880.
		gl.glScissor((int) (IVal.SceneDX + r.left * IVal.SZoomX),
				(int) (IVal.SHeight - IVal.SceneDY - r.bottom * IVal.SZoomY),
				(int) (r.width() * IVal.SZoomX), (int) (r.height() * IVal.SZoomY));
		// This applies only when the screen is wider than tall. SZoomFY turns the pixel difference
		// into game units.
		float shift = IVal.SWidth > IVal.SHeight ? (IVal.SWidth - IVal.SHeight) * IVal.SZoomFY : 0;
		float cx = toGLX(r.exactCenterX()) + toGLWidth(0);
		float cy = toGLY(r.exactCenterY() + shift) - toGLHeight(0);
		// The push and the pop keep the viewport's turn and scale from reaching the next sprite.
		gl.glPushMatrix();
		gl.glTranslatef(cx, cy, 0);
		// A positive GL angle turns counter-clockwise, so a positive viewport angle turns
		// clockwise.
		gl.glRotatef(-viewport.angle, 0, 0, 1);
		// A negative x scale mirrors the sprites across the viewport's vertical centre line.
		gl.glScalef(viewport.mirror ? -viewport.zoomX : viewport.zoomX, viewport.zoomY, 1);
		gl.glTranslatef(-cx, -cy, 0);
		// GL applies these steps in reverse. Each vertex first moves to the viewport's corner,
		// then scales and turns around the centre.
		gl.glTranslatef(toGLWidth(viewport.getX(), true), -toGLHeight(viewport.getY(), true), 0);
		float own = opacity;
		opacity *= viewport.opacity;
		super.draw(gl);
		// The sprite's own opacity is restored, so the viewport's factor is not compounded every
		// frame.
		opacity = own;
		gl.glPopMatrix();
		// The scissor test is switched off, so later sprites are not clipped to this viewport.
		gl.glDisable(GL10.GL_SCISSOR_TEST);
	}

	public void setBitmap(Bitmap bitmap) {
		_Bitmap = bitmap;
		// A sprite has one source: setting a bitmap drops the region, and setBCof does the
		// reverse.
		mbcof = null;
		width = bitmap == null ? 0 : bitmap.getWidth();
		height = bitmap == null ? 0 : bitmap.getHeight();
	}

	public void setBCof(IBCof cof) {
		mbcof = cof;
		_Bitmap = null;
		width = cof == null ? 0 : cof.width;
		height = cof == null ? 0 : cof.height;
	}

	public void setZ(int z) {
		this.z = z;
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		super.setColor(r, g, b, a);
	}

	/** A canvas on the sprite's own bitmap (a copy of one that can't be drawn on), or null. */
	private Canvas canvas() {
		if (_Bitmap == null) {
			return null;
		}
		if (!_Bitmap.isMutable()) {
			// The copy replaces _Bitmap, and the original is left to its owner.
			_Bitmap = _Bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		// changed is set before anything is drawn, so the texture reloads even if the draw adds
		// nothing.
		changed = true;
		return new Canvas(_Bitmap);
	}

	public void clearBitmap() {
		// canvas() is called for its side effects: it makes the bitmap mutable and marks it
		// changed.
		if (canvas() != null) {
			_Bitmap.eraseColor(Color.TRANSPARENT);
		}
	}

	public void drawRect(Rect rect, IColor color) {
		Canvas c = canvas();
		if (c == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(color.toArgb());
		c.drawRect(rect, paint);
	}

	public void drawText(String text, int x, int y, IColor color, int size) {
		drawText(text, x, y, 0, color, false, size);
	}

	/**
	 * Draws text from its top-left corner. Inside the text, \s[n] sets the size and \c[r,g,b] the
	 * colour. type 1 draws a shadow, type 2 an outline, in black under the text; isAutoL wraps at
	 * the bitmap's width. A size of 0 or less takes the default.
	 */
	public void drawText(String text, int x, int y, int type, IColor color, boolean isAutoL,
			int size) {
		Canvas c = canvas();
		if (c == null || text == null) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size > 0 ? size : TEXT_SIZE);
		int fill = color.toArgb();
		// The shadow and the outline are black, with the text's alpha.
		int edge = Color.argb(color.A, 0, 0, 0);
		float left = x, top = y;
		for (int i = 0; i < text.length(); i++) {
			if (text.startsWith("\\s[", i) || text.startsWith("\\c[", i)) {
				int end = text.indexOf(']', i);
				// Without a closing ']' the markup is drawn as plain text. For example, \s[30]
				// sets the size to 30 and \c[255,0,0] sets the colour to red.
				if (end > 0) {
					String[] v = text.substring(i + 3, end).split(",");
					if (text.charAt(i + 1) == 's') {
						paint.setTextSize(Float.parseFloat(v[0].trim()));
					} else {
						fill = Color.argb(color.A, Integer.parseInt(v[0].trim()),
								Integer.parseInt(v[1].trim()), Integer.parseInt(v[2].trim()));
					}
					i = end;
					continue;
				}
			}
			String s = new String(Character.toChars(text.codePointAt(i)));
			// A surrogate pair is taken as one glyph, so i skips its second char.
			i += s.length() - 1;
			float w = paint.measureText(s);
			boolean newline = s.equals("\n");
			// left > x keeps a glyph wider than the bitmap at the start of a line instead of
			// wrapping before every character.
			if (newline || (isAutoL && left > x && left + w > _Bitmap.getWidth())) {
				left = x;
				top += paint.getFontSpacing();
				if (newline) {
					continue;
				}
			}
			// ascent is negative, so base lies below top by the font's ascent.
			float base = top - paint.ascent();
			paint.setColor(edge);
			if (type == 1) {
				// The shadow lies one pixel right and one pixel down.
				c.drawText(s, left + 1, base + 1, paint);
			} else if (type == 2) {
				for (int[] d : AROUND) {
					c.drawText(s, left + d[0], base + d[1], paint);
				}
			}
			paint.setColor(fill);
			c.drawText(s, left, base, paint);
			left += w;
		}
	}

	public void drawBitmap(Bitmap bitmap, int x, int y, boolean dispose) {
		Canvas c = canvas();
		if (c == null || bitmap == null) {
			return;
		}
		c.drawBitmap(bitmap, x, y, null);
		if (dispose) {
			// The canvas has already copied the pixels, so the source can be freed now.
			IBitmap.dispose(IRun.gl, bitmap);
		}
	}

	public void drawBitmapRect(Bitmap bitmap, Rect rect, boolean dispose) {
		Canvas c = canvas();
		if (c == null || bitmap == null) {
			return;
		}
		c.drawBitmap(bitmap, null, rect, null);
		if (dispose) {
			IBitmap.dispose(IRun.gl, bitmap);
		}
	}

	public void drawBitmapBCof(IBCof cof, int x, int y, boolean dispose) {
		Canvas c = canvas();
		if (c == null || cof == null || cof.bitmap == null) {
			return;
		}
		c.drawBitmap(cof.bitmap, new Rect(cof.x, cof.y, cof.x + cof.width, cof.y + cof.height),
				new Rect(x, y, x + cof.width, y + cof.height), null);
		if (dispose) {
			// This only drops the region's reference. The bitmap itself is not recycled.
			cof.dispose();
		}
	}
}
