/*
 * Gives scripts a text-input dialog, a way to end the process, and debug logging, all bound to the
 * V8 runtime of the current scene.
 */
package ralvilin.js;

import android.util.Log;

import ralvilin.ifactiongame.MainActivity;
import ralvilin.ifactiongame.RV;
import ralvilin.ifactiongame.SMain;

import com.eclipsesource.v8.V8;

public class JFuc {
	public String ReInput = "";
	SMain main;

	public JFuc() {
		// The scene is captured at construction, so RV.scene must already be set; SMain.Init does
		// this.
		main = RV.scene;
	}

	public void InputText(final String title, final String text,
			final String rdo) {
		MainActivity.InputText(text, new MainActivity.inputOver() {
			public void endInput(String msg) {
				// pass the typed text as a value, not as script source
				main.jsV8.add("if2d_fuc_ReInput", msg);
				// rdo is script source that runs after the text is set, so it can read
				// if2d_fuc_ReInput.
				main.jsV8.executeScript(rdo);
			}
		});
	}

	public void GameClose() {
		System.exit(0);
	}

	public void Log(String msg) {
		Log.d("if2d-js", msg);
	}

	@SuppressWarnings("deprecation")
	public void addJs(V8 jsContext, String begin) {
		String js = "function " + begin + "(){}";
		jsContext.executeScript(js);
		jsContext.registerJavaMethod(this, "InputText",   begin + "_InputText",
				new Class[] { String.class, String.class, String.class });
		jsContext.registerJavaMethod(this, "GameClose", begin + "_GameClose",
				new Class[] { });
		jsContext.registerJavaMethod(this, "Log", begin + "_Log",
				new Class[] { String.class });
	}
}
