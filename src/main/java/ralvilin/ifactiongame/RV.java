package ralvilin.ifactiongame;

import ralvilin.mod.DMods;

import java.util.HashMap;

/**
 * Shared state of the running game: the activity, the global audio names (name to asset path),
 * the script scene and the loaded mods.
 */
public class RV {
	public static MainActivity activity;
	/**
	 * The keys are the names scripts pass to JAudio. A missing key plays nothing.
	 */
	public static HashMap<String, String> audio;
	public static SMain scene;
	public static DMods mod;
}
