package cn.smartmad.ads.android;

/** Stand-in for the SmartMAD SDK's request result codes (the stand-in never fails). */
public enum SMRequestEventCode {
}
