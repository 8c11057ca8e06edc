package com.smaato.soma;

/** Stand-in for the Smaato SDK's ad types. */
public enum AdType {
	ALL
}
