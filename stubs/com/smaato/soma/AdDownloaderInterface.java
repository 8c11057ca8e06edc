package com.smaato.soma;

/** Stand-in for the Smaato SDK's ad downloader type. */
public interface AdDownloaderInterface {
}
