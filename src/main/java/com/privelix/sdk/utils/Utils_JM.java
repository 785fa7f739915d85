/*
 * Builds JSON text from alternating keys and values.
 */
package com.privelix.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils_JM {
	/**
	 * Takes key, value pairs and returns the text of the JSON object that holds them.
	 */
	public static String keyValue2JsonString(String... keyValues) {
		JSONObject json = new JSONObject();
		try {
			// With an odd count the last key has no value and is dropped: ("a","1","b") gives
			// {"a":"1"}.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				json.put(keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
