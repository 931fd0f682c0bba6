package meltera.rt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The sprites of a frame, drawn in z order: a sprite in a viewport takes its place by the
 * viewport's z, then by its own; equal ones keep the order they were added in.
 */
public class IBox {
	private final List<ISprite> sprites = new ArrayList<ISprite>();

	static final Comparator<ISprite> ORDER = new Comparator<ISprite>() {
		public int compare(ISprite a, ISprite b) {
			// Equal keys return 0, so the stable sort keeps the order in which the sprites were
			// added.
			int c = Integer.compare(layer(a), layer(b));
			return c != 0 ? c : Integer.compare(a.z, b.z);
		}
	};

	static int layer(ISprite s) {
		return s.viewport != null ? s.viewport.z : s.z;
	}

	public synchronized void add(ISprite s) {
		sprites.add(s);
	}

	public synchronized void remove(ISprite s) {
		sprites.remove(s);
	}

	public void update(GL10 gl) {
		List<ISprite> frame;
		synchronized (this) {
			// The list is sorted in place, so a changed z takes effect on the next update.
			Collections.sort(sprites, ORDER);
			// Sprites are drawn from a copy outside the lock. A sprite's update may add or remove
			// sprites without blocking, and a sprite removed mid-frame is still drawn this frame.
			frame = new ArrayList<ISprite>(sprites);
		}
		for (ISprite s : frame) {
			s.update(gl);
		}
	}

	public synchronized int GetSize() {
		return sprites.size();
	}

	/** The sprites drawn in the last frame. */
	public synchronized int getActivitySize() {
		int n = 0;
		for (ISprite s : sprites) {
			if (s.activity) {
				n++;
			}
		}
		return n;
	}
}
