/*
 * Static touch, motion and hardware button state shared across the runtime. TouchXG and TouchYG
 * turn screen touch positions into game coordinates by removing the scene offset and scaling.
 */
package meltera.rt;

public class IInput {
	public static boolean OnTouchDown;
	public static boolean OnTouchUp;
	public static boolean OnTouchMove;
	public static boolean OnTouchLong;

	public static float TouchX;
	public static float TouchY;
	public static float TouchDX;
	public static float TouchDY;
	public static float vX;
	public static float vY;
	public static float vZ;
	public static ITouchPoint[] touches = new ITouchPoint[0];

	public static boolean OnTouchClick() {
		boolean r = false;
		// Clearing the flag makes one release report a single click.
		if (OnTouchUp) {
			OnTouchUp = false;
			r = true;
		}
		return r;
	}

	public static int TouchXG() {
		return (int) ((TouchX - IVal.SceneDX) * IVal.SZoomFX);
	}

	public static int TouchYG() {
		return (int) ((TouchY - IVal.SceneDY) * IVal.SZoomFY);
	}
	
	public static boolean HomeButton;
	public static boolean MenuButton;
	public static boolean BackButton;
}
