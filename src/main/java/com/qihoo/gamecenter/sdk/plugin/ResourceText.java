package com.qihoo.gamecenter.sdk.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The plugin's UI text by StringKeys key, read once from the UTF-8 table strings.properties
 * beside this class. An unknown key gives the key itself.
 */
public class ResourceText {
	private static Properties table;

	public static synchronized String getString(String key) {
		// Read at most once, under the class lock; a failed read leaves an empty table, so every
		// key then gives itself.
		if (table == null) {
			table = new Properties();
			try (InputStream in = ResourceText.class.getResourceAsStream("strings.properties")) {
				// A reader, since Properties.load on a bare stream reads ISO-8859-1; a missing
				// file also ends in the catch.
				table.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return table.getProperty(key, key);
	}

	/**
	 * Same lookup as getString.
	 */
	public static String get(String key) {
		return getString(key);
	}
}
