package net.youmi.android.banner;

/** Stand-in for the YouMi SDK's banner sizes. */
public class AdSize {

	public static final AdSize SIZE_320x50 = new AdSize();
}
