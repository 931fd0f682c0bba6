package ex7xa.game.scene;

/**
 * Base scene: the draw thread calls Init() once, then update() every frame.
 */
public class SBase {
	/**
	 * Each hook does nothing in the base scene, so a subclass overrides only the ones it needs.
	 */
	public void Init() {
	}

	public void update() {
	}

	public void dispose() {
	}
}
