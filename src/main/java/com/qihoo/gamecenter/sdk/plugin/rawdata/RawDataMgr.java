/*
 * Reads a text resource found next to this class on the classpath and returns it as one string,
 * through one shared instance that is created when the class loads. Callers go through getInstance
 * and then getPinyin4AndroidContent.
 */
package com.qihoo.gamecenter.sdk.plugin.rawdata;

import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RawDataMgr {
	private static RawDataMgr instance = new RawDataMgr();
	private static String TAG = "Plugin.RawDataMgr";
	
	/**
	 * 获取单例对象
	 */
	public static RawDataMgr getInstance() {
		return instance;
	}
	
	/**
	 * 获取pinyin4android.txt中的内容
	 */
	public String getPinyin4AndroidContent() {
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;
		String content = null;
		try {
			inputStream = getClass().getResourceAsStream("pinyin4android.txt");
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder builder = new StringBuilder();
			String line = null;
			// readLine strips line endings and nothing is added back, so the lines are joined with
			// no separator. If the resource is missing, the stream is null, the reader throws, and
			// the method returns null.
			while ((line = bufferedReader.readLine()) != null) {
				builder.append(line);
			}
			content = builder.toString();
		} catch (Exception e) {
			LogUtil.error(TAG, "getPinyin4AndroidContent Exception!", e);
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (Exception e) {
			}
		}
		return content;
	}
}
