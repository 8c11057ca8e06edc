package com.greystripe.sdk;

/** Stand-in for the Greystripe SDK's error codes (the stand-in never fails). */
public enum GSAdErrorCode {
}
