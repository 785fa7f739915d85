// Stand-in for the game's purchase server behind NotifyUri (outside server, not to be had here). It
// accepts (code 200) a receipt whose purchaseData is JSON with a purchaseToken and whose signData is
// not empty, and refuses (code 400) any other.
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyServer extends StandInServer {
	/** The purchaseData of each receipt accepted. */
	public final List<String> accepted = new CopyOnWriteArrayList<String>();

	@Override
	protected String answer(String path, LinkedHashMap<String, String> form) {
		String purchaseData = form.getOrDefault("purchaseData", "");
		try {
			if (!new JSONObject(purchaseData).optString("purchaseToken").isEmpty()
					&& !form.getOrDefault("signData", "").isEmpty()) {
				accepted.add(purchaseData);
				return "{\"code\":\"200\"}";
			}
		} catch (JSONException e) {
			// not a receipt
		}
		return "{\"code\":\"400\"}";
	}
}
