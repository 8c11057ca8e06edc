package com.qihoo.gamecenter.plugin.common.quc;

import com.qihoo.gamecenter.plugin.common.GarvoTorMd5Util;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the signed URL of a passport (account server) request: the arguments sorted by name,
 * the caller id "from", and "sig" = md5 of all "name=value" pairs joined in that order plus the
 * sign key.
 */
public class QucIntfUtil {

	/** Where the passport server is and how requests to it are signed. */
	public static class PassportConfig {
		public final String url;
		public final String from;
		public final String signKey;

		public PassportConfig(String url, String from, String signKey) {
			this.url = url;
			this.from = from;
			this.signKey = signKey;
		}
	}

	/** The request URL, or null when the arguments or the config are missing. */
	public static String getPassortUrl(Map args, PassportConfig config) {
		// A null "from" is allowed and is sent as "".
		if (args == null || config == null || config.url == null || config.signKey == null) {
			return null;
		}
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		// Null values become "". TreeMap sorts the keys case-sensitively, with upper case first.
		for (Object key : args.keySet()) {
			Object value = args.get(key);
			sorted.put(String.valueOf(key), value == null ? "" : String.valueOf(value));
		}
		// Overrides any "from" the caller put in args.
		sorted.put("from", config.from == null ? "" : config.from);
		StringBuilder plain = new StringBuilder();
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : sorted.entrySet()) {
				// The signed text has raw values with no separators, while the query is
				// URL-encoded. E.g. a="x y", b=2, from=f signs "a=x yb=2from=f" plus the key, and
				// the query is "a=x+y&b=2&from=f".
				plain.append(e.getKey()).append('=').append(e.getValue());
				query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
		String sig = GarvoTorMd5Util.md5LowerCase(plain + config.signKey);
		// Uses "&" when the config URL already has a query.
		return config.url + (config.url.indexOf('?') < 0 ? "?" : "&") + query + "&sig=" + sig;
	}
}
