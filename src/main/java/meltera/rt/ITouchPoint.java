package meltera.rt;

/**
 * One finger on the screen, in screen pixels.
 */
public class ITouchPoint {
	public int id;
	public float clientX;
	public float clientY;

	/**
	 * The coordinates are raw screen pixels, before the letterbox margins are taken off.
	 */
	public ITouchPoint(int id, float clientX, float clientY) {
		this.id = id;
		this.clientX = clientX;
		this.clientY = clientY;
	}
}
