/*
 * Passes the engine's touch and button state from IInput to scripts through functions registered
 * under begin_name. Each getter reads the current static value at call time, so scripts see
 * whatever state IInput holds when they ask.
 */
package ralvilin.js;

import ralvilin.ifactiongame.RV;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;

import meltera.rt.IInput;
import meltera.rt.ITouchPoint;

public class JInput {
	@SuppressWarnings("deprecation")
	public void addJs(V8 jsContext, String begin) {
		String js = "function " + begin + "(){}";
		jsContext.executeScript(js);
		// Registered names follow begin_name, for example if2d_input_getDown() for getDown.
		jsContext.registerJavaMethod(this, "getGameTouchX",   begin + "_getGameTouchX",
				new Class[] { });
		jsContext.registerJavaMethod(this, "getGameTouchY",   begin + "_getGameTouchY",
				new Class[] {  });
		jsContext.registerJavaMethod(this, "getDown",   begin + "_getDown",
				new Class[] {  });
		jsContext.registerJavaMethod(this, "getUp",   begin + "_getUp",
				new Class[] {  });
		jsContext.registerJavaMethod(this, "getMove",   begin + "_getMove",
				new Class[] {  });
		jsContext.registerJavaMethod(this, "getBackButton",   begin + "_getBackButton",
				new Class[] {  });
		jsContext.registerJavaMethod(this, "getHomeButton",   begin + "_getHomeButton",
				new Class[] {  });
		jsContext.registerJavaMethod(this, "getMenuButton",   begin + "_getMenuButton",
				new Class[] {  });
		jsContext.registerJavaMethod(this, "getTouchs",   begin + "_getTouchs",
				new Class[] {  });
		jsContext.registerJavaMethod(this, "isKeyDown",   begin + "_isKeyDown",
				new Class[] { int.class });
		jsContext.registerJavaMethod(this, "isKeyPress",   begin + "_isKeyPress",
				new Class[] { int.class });
	}

	public int getGameTouchX() {
		return IInput.TouchXG();
	}

	public int getGameTouchY() {
		return IInput.TouchYG();
	}

	public boolean getDown() {
		return IInput.OnTouchDown;
	}

	public boolean getUp() {
		return IInput.OnTouchUp;
	}

	public boolean getMove() {
		return IInput.OnTouchMove;
	}

	public boolean getBackButton() {
		return IInput.BackButton;
	}

	public boolean getHomeButton() {
		return IInput.HomeButton;
	}

	public boolean getMenuButton() {
		return IInput.MenuButton;
	}

	public V8Array getTouchs() {
		V8Array array;
		// When the first slot is null, an empty array is returned.
		if (IInput.touches.length > 0 && IInput.touches[0] == null) {
			array = new V8Array(RV.scene.jsV8);
		} else {
			// Copying first fixes the length and the entries walked below, even if IInput.touches
			// is replaced during the loop.
			ITouchPoint[] touches = new ITouchPoint[IInput.touches.length];
			System.arraycopy(IInput.touches, 0, touches, 0, touches.length);
			// The array belongs to the scene's V8 runtime, which must be the one calling this
			// method.
			array = new V8Array(RV.scene.jsV8);
			// The result is flat, with three numbers per touch: two touches give [id0, x0, y0,
			// id1, x1, y1].
			for (int i = 0; i < touches.length; i++) {
				array.push(touches[i].id);
				array.push(touches[i].clientX);
				array.push(touches[i].clientY);
			}
		}
		return array;
	}

	public boolean isKeyDown(int key) {
		return false;
	}

	public boolean isKeyPress(int key) {
		return false;
	}
}
