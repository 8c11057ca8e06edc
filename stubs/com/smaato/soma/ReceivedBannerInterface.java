package com.smaato.soma;

/** Stand-in for the Smaato SDK's received banner type. */
public interface ReceivedBannerInterface {
}
