package com.greystripe.sdk;

/** Stand-in for the Greystripe SDK's ad type. */
public interface GSAd {
}
