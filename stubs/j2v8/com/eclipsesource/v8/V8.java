/*
 * Stand-in for J2V8's V8 runtime (com.eclipsesource.j2v8). J2V8's Android build loads only on a
 * device and it has no Linux Arm build, so this hands the members the game calls on to Rhino.
 * Scripts share one global scope; each call enters a Rhino context on the calling thread, and
 * calls from different threads wait for each other.
 */
package com.eclipsesource.v8;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class V8 {
	final ScriptableObject scope;

	private V8() {
		Context cx = enter();
		try {
			scope = cx.initStandardObjects();
		} finally {
			Context.exit();
		}
	}

	public static V8 createV8Runtime() {
		return new V8();
	}

	static Context enter() {
		Context cx = Context.enter();
		cx.setLanguageVersion(Context.VERSION_ES6);
		cx.setInterpretedMode(true);
		return cx;
	}

	/**
	 * Calls from other threads wait here. In J2V8 itself, a thread that does not hold the
	 * runtime's locker gets an error instead.
	 */
	public synchronized Object executeScript(String script) {
		Context cx = enter();
		try {
			return cx.evaluateString(scope, script, "script", 1, null);
		} finally {
			Context.exit();
		}
	}

	public synchronized void add(String key, String value) {
		ScriptableObject.putProperty(scope, key, value);
	}

	/**
	 * Defines the global function jsName: it converts the script's arguments to the given types,
	 * calls the method on object and hands its result back, a V8Array as a script array.
	 */
	public synchronized void registerJavaMethod(final Object object, String methodName,
			String jsName, final Class<?>[] types) {
		final Method method;
		try {
			method = object.getClass().getMethod(methodName, types);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e);
		}
		ScriptableObject.putProperty(scope, jsName, new BaseFunction() {
			@Override
			public Object call(Context cx, Scriptable s, Scriptable thisObj, Object[] args) {
				Object[] javaArgs = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					Object arg = i < args.length ? args[i] : null;
					javaArgs[i] = Context.jsToJava(arg, types[i]);
				}
				Object result;
				try {
					result = method.invoke(object, javaArgs);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				} catch (InvocationTargetException e) {
					throw Context.throwAsScriptRuntimeEx(e.getCause());
				}
				if (result instanceof V8Array) {
					return cx.newArray(scope, ((V8Array) result).values.toArray());
				}
				if (result instanceof Number && !(result instanceof Double)) {
					return ((Number) result).doubleValue();
				}
				return Context.javaToJS(result, scope);
			}
		});
	}

	/**
	 * This does nothing here, whereas J2V8's release frees the native runtime.
	 */
	public void release() {
	}
}
