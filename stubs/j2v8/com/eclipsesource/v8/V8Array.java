/*
 * Stand-in for J2V8's V8Array: collects the values pushed from Java; V8 hands them to the script
 * as an array when a registered method returns it.
 */
package com.eclipsesource.v8;

import java.util.ArrayList;
import java.util.List;

public class V8Array {
	final List<Object> values = new ArrayList<Object>();

	/**
	 * The runtime argument is ignored.
	 */
	public V8Array(V8 v8) {
	}

	public V8Array push(int value) {
		values.add((double) value);
		return this;
	}

	public V8Array push(double value) {
		values.add(value);
		return this;
	}
}
