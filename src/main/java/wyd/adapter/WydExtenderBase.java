/*
 * Queues the runnable on the main thread; it runs later even when the caller is already on that
 * thread.
 */
package wyd.adapter;

import android.os.Handler;
import android.os.Looper;

public class WydExtenderBase {
	public static void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
