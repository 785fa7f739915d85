// Stand-in for the local payment server (outside server, not to be had here). It checks each
// request's signature, creates transactions, serves their payment page and answers their result:
// unpaid until a test's own pay() call, then the paid data with its hash_value.
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalPaymentServer extends StandInServer {
	private final String appId;
	private final String appSecret;
	private final Map<String, Map<String, String>> transactions = new ConcurrentHashMap<String, Map<String, String>>();
	private final Map<String, String> paidPrices = new ConcurrentHashMap<String, String>();

	public LocalPaymentServer(String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}

	/** The player pays the transaction on its payment page. */
	public void pay(String transactionId, String price) {
		paidPrices.put(transactionId, price);
	}

	@Override
	protected String answer(String path, LinkedHashMap<String, String> query) throws Exception {
		String sign = query.remove("sign");
		if (!appId.equals(query.get("app_id"))
				|| !md5(String.join("|", query.values()) + "|" + appSecret).equals(sign)) {
			return fail("invalid signature");
		}
		if (path.equals("/transaction")) {
			String transactionId = UUID.randomUUID().toString();
			transactions.put(transactionId, query);
			return new JSONObject().put("result", "true")
					.put("data", new JSONObject().put("transaction_id", transactionId)).toString();
		}
		String transactionId = query.get("transaction_id");
		Map<String, String> transaction = transactionId == null ? null : transactions.get(transactionId);
		if (transaction == null) {
			return fail("no such transaction");
		}
		if (path.equals("/pay")) {
			return "<html><body>Transaction " + transactionId + "</body></html>";
		}
		String price = paidPrices.get(transactionId);
		if (price == null) {
			return fail("transaction not paid");
		}
		String[] keys = { "transaction_id", "reference_id", "payment_code", "price", "currency",
				"ggcoin_amount", "game_money_amount", "game_currency", "other", "unixtimestamp" };
		String[] values = { transactionId, transaction.getOrDefault("reference_id", ""), "ATM", price,
				"VND", String.valueOf(Double.parseDouble(price) / 100), price, "GOLD",
				transaction.getOrDefault("other", ""), String.valueOf(System.currentTimeMillis() / 1000) };
		JSONObject item = new JSONObject();
		StringBuilder hashed = new StringBuilder("true|success");
		for (int i = 0; i < keys.length; i++) {
			item.put(keys[i], values[i]);
			// Decimal amounts (price, ggcoin_amount, game_money_amount) are hashed with four places.
			boolean amount = i == 3 || i == 5 || i == 6;
			hashed.append('|').append(amount && values[i].contains(".")
					? String.format("%.4f", Double.parseDouble(values[i])) : values[i]);
		}
		item.put("hash_value", md5(hashed + "|" + appSecret));
		return new JSONObject().put("result", "true").put("remark", "success")
				.put("data", new JSONArray().put(item)).toString();
	}

	private static String fail(String remark) throws Exception {
		return new JSONObject().put("result", "false").put("remark", remark).toString();
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
