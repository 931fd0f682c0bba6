/*
 * Runs the game as JavaScript inside a V8 runtime that is created on the first update call. Init
 * stores this scene in RV.scene and reads if2d.js. The first update then registers the Java bridge
 * objects under if2d_* names and runs if2d.js, the game scripts, the mod scripts and mainInit();
 * each update after that calls mainUpdate(). Any exception during that setup or in mainUpdate sets
 * STOP, after which update does nothing.
 */
package ralvilin.ifactiongame;

import android.util.Log;

import ralvilin.js.JAudio;
import ralvilin.js.JBcof;
import ralvilin.js.JBitmap;
import ralvilin.js.JFont;
import ralvilin.js.JFuc;
import ralvilin.js.JInput;
import ralvilin.js.JRWFile;
import ralvilin.js.JSprite;
import ralvilin.js.JVal;
import ralvilin.js.JViewport;
import ralvilin.js.JWeb;

import com.eclipsesource.v8.V8;

import meltera.rt.IRWFile;

import ex7xa.game.scene.SBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class SMain extends SBase {
	/**
	 * These are public so bridge objects can reach one another through the scene, as JBcof does
	 * with jbitmap.
	 */
	public JSprite jsprite;
	public JBitmap jbitmap;
	public JViewport jviewport;
	public JBcof jbcof;
	public boolean STOP = false;
	public V8 jsV8;
	private boolean isInit = false;
	String if2d;

	@Override
	public void Init() {
		try {
			RV.scene=this;
			InputStream is = RV.activity.getAssets().open("if2d.js");
			if2d = getString(is);
		} catch (IOException e) {
		}
	}

	@Override
	public void dispose() {

	}

	@Override
	public void update() {
		if (STOP) {
			return;
		}
		if (!isInit) {
			jsV8=V8.createV8Runtime();
			try {
				// JFuc reads RV.scene in its constructor, so Init must have run before this first
				// update.
				JFuc df = new JFuc();
				df.addJs(jsV8, "if2d_fuc");
				JInput dinput = new JInput();
				dinput.addJs(jsV8, "if2d_input");
				JAudio daudio = new JAudio();
				daudio.addJs(jsV8, "if2d_audio");
				JWeb dweb = new JWeb();
				dweb.addJs(jsV8, "if2d_web");
				JFont dfont = new JFont();
				dfont.addJs(jsV8, "if2d_font");
				JVal dval = new JVal();
				dval.addJs(jsV8, "if2d_val");
				// jbitmap must be assigned before any script runs, since JBcof resolves bitmap
				// handles through it.
				jsprite = new JSprite(this);
				jbitmap = new JBitmap();
				jviewport = new JViewport(this);
				jbcof = new JBcof(this);
				jsprite.addJs(jsV8, "if2d_sprite");
				jbitmap.addJs(jsV8, "if2d_bmp");
				jviewport.addJs(jsV8, "if2d_viewport");
				jbcof.addJs(jsV8, "if2d_bcof");
				JRWFile drf = new JRWFile();
				drf.addJs(jsV8, "if2d_rwfile");
				// if2d.js runs before the game scripts, so its definitions exist when they run.
				jsV8.executeScript(if2d);
				IRWFile f = new IRWFile("Script.ifapp");
				int nn=f.readInt32();
				StringBuilder sb=new StringBuilder();
				// each entry is a name followed by its script; only the script is kept
				for(int i=0;i<nn;i++){
					f.readString();
					sb.append(f.readString());
				}
				jsV8.executeScript(sb.toString());
				if(RV.mod!=null){
					// Each mod's script list is joined and run as one script; after all mods,
					// modInit() runs once, then every mod's initJs in order, and only then
					// mainInit().
					for(int i=0;i<RV.mod.mods.size();i++){
						if(RV.mod.mods.get(i).script.list.size()>0){
							StringBuilder sbb=new StringBuilder();
							for(int j=0;j<RV.mod.mods.get(i).script.list.size();j++){
								sbb.append(RV.mod.mods.get(i).script.list.get(j).script);
							}
							jsV8.executeScript(sbb.toString());
							Log.e("if2d", "* 加载MOD 【 "+RV.mod.mods.get(i).project.name+"】成功");
						}
					}
					jsV8.executeScript("modInit();");
					for(int i=0;i<RV.mod.mods.size();i++){
						jsV8.executeScript(RV.mod.mods.get(i).project.js.initJs);
					}
				}
				jsV8.executeScript("mainInit();");
			} catch (Exception e) {
				Log.e("js ERROR", e.getMessage());
				// isInit stays false, but STOP makes every later update return at once, so
				// mainUpdate never runs.
				STOP = true;
				return;
			}
			isInit = true;
		}
		try {
			jsV8.executeScript("mainUpdate();");
		} catch (Exception e) {
			Log.e("js ERROR", e.getMessage());
			STOP = true;
		}
	}

	/**
	 * Reads the stream as UTF-8 line by line and ends each line with \n, so lines split by \r\n
	 * come back joined by \n with a trailing \n; an empty stream gives an empty string.
	 */
	public static String getString(InputStream inputStream) {
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
