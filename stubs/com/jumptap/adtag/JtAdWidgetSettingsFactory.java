package com.jumptap.adtag;

/** Stand-in for the Jumptap SDK's settings factory. */
public class JtAdWidgetSettingsFactory {

	public static JtAdWidgetSettings createWidgetSettings() {
		return new JtAdWidgetSettings();
	}
}
