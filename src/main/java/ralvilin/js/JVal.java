package ralvilin.js;

import com.eclipsesource.v8.V8;

/**
 * The script namespace for values; it defines the namespace and registers no functions.
 */
public class JVal {
	public void addJs(V8 jsContext, String begin) {
		// This makes begin an empty global function, a name scripts can refer to.
		String js = "function " + begin + "(){}";
		jsContext.executeScript(js);
	}
}
