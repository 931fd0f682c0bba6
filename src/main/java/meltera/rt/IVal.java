package meltera.rt;

import android.content.Context;
import android.graphics.Bitmap;

import ralvilin.time.if2d.game.IView;

import ex7xa.game.scene.DPack;

import java.util.HashMap;

/**
 * Engine-wide settings and screen-fit values. G* are game units, S* screen pixels; SZoom* scale
 * game to screen and SZoomF* back; SceneD* are the letterbox margins in screen pixels and GameD*
 * the same in game units.
 */
public class IVal {
	public static boolean DEBUG;
	public static DPack pack;
	public static int GWidth, GHeight;
	public static int SWidth, SHeight;
	public static Class<?> startScene;
	/** GL texture name of each loaded bitmap. */
	public static HashMap<Bitmap, Integer> TextureMap = new HashMap<>();
	public static IView mainView;
	public static Context context;
	/**
	 * For example, a game 960 wide on a 1920-pixel screen gives SZoomX 2 and SZoomFX 0.5.
	 */
	public static float SZoomX, SZoomY, SZoomFX, SZoomFY;
	public static int SceneDX, SceneDY, GameDX, GameDY;
	/** 0 keeps the aspect ratio with letterbox bars, 1 stretches each axis. */
	public static int SType = 0;
	public static float XRATIO, YRATIO;
	public static int SLong;
	public static float XSCENERATION, YSCENERATION;
	/** Packed images for the letterbox bars (path-0.png to path-3.png), or null for black. */
	public static String BackTesturePath;
}
