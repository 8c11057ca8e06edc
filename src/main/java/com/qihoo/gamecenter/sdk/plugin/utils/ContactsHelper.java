package com.qihoo.gamecenter.sdk.plugin.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The system's permission to read the address book, and the book itself. */
public class ContactsHelper {
	public static boolean hasPermission(Context context) {
		return context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}

	/** The address book as a JSON list of {"name", "phone"}, one entry per number. */
	public static String readBook(Context context) {
		JSONArray book = new JSONArray();
		try (Cursor c = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null)) {
			while (c != null && c.moveToNext()) {
				book.put(new JSONObject().put("name", c.getString(0)).put("phone", c.getString(1)));
			}
		} catch (JSONException e) {
		}
		return book.toString();
	}
}
