package com.mopub.mobileads;

/** Stand-in for the MoPub SDK's error codes (the stand-in never fails). */
public enum MoPubErrorCode {
}
