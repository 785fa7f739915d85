/*
 * Subclasses write run and read m_str, which the constructor sets.
 */
package com.privelix.sdk.utils;

/**
 * A Runnable that carries a string to the thread that runs it.
 */
public abstract class Utils_ThreadRunnable implements Runnable {
	protected String m_str;

	public Utils_ThreadRunnable(String str) {
		m_str = str;
	}
}
