/*
 * Passport_GoodGame exposes an implementation as lifecycle, and the game calls each method from
 * the matching activity callback, as ExampleGame.GameActivity does.
 */
package wyd.adapter;

import android.content.Intent;

/**
 * The lifecycle of the game's main activity, which the game forwards to the SDK.
 */
public interface WydDelegateBase {
	void onCreate();

	void onStart();

	void onResume();

	void onFinish();

	void onPause();

	void onStop();

	void onRestart();

	void onDestroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
