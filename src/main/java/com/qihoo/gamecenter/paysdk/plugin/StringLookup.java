package com.qihoo.gamecenter.paysdk.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The plugin's string table: the UTF-8 file strings.properties beside this class, one entry per
 * StringIds key. A key with no entry gives its own name.
 */
public class StringLookup {
	private static Properties table;

	/**
	 * Synchronized, so the table is loaded only once across threads.
	 */
	public static synchronized String getString(StringIds id) {
		if (table == null) {
			table = new Properties();
			// If the file is missing or unreadable, the table stays empty and is never reloaded,
			// so every key gives back its own name.
			try (InputStream in = StringLookup.class.getResourceAsStream("strings.properties")) {
				table.load(new InputStreamReader(in, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return table.getProperty(id.name(), id.name());
	}

	public static String get(StringIds id) {
		return getString(id);
	}
}
