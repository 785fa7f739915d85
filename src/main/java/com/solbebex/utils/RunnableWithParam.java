/*
 * Runnable that carries values into run: subclasses read param or params, whichever constructor
 * filled.
 */
package com.solbebex.utils;

abstract public class RunnableWithParam implements Runnable {
	String param = "";
	Object[] params = null;

	public RunnableWithParam(String param) {
		this.param = param;
	}

	public RunnableWithParam(Object... params) {
		this.params = params;
	}
}
