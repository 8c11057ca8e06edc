package org.wellevel.games;

/**
 * Ad network IDs and test flags read at class load by the adapters; the placeholder strings must
 * be replaced per build.
 */
public class Prefix {
	
// *** Ad Mob Start
	
	public static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
	public static final boolean ADMOB_TEST = false;

// *** Ad Mob End


// *** InMobi Start
	
	public static final String INMOBI_APP_ID = "YOUR_INMOBI_APP_ID";
	public static final boolean INMOBI_TEST = false;

// *** InMobi End


// *** MMedia Start

	public static final String MMEDIA_APP_ID = "YOUR_MMEDIA_APP_ID";

// *** MMedia End

	
// *** MoPub Start

	public static final String AD_MOPUB_ADUNIT_ID = "YOUR_MOPUB_ADUNIT_ID";

// *** MoPub End
	
	
// *** SMAATO Start
	
	public static final int AD_SMAATO_PUBLISHER_ID	= 0;
	/**
	 * SMAATO IDs are numeric, unlike the other networks' string IDs.
	 */
	public static final int AD_SMAATO_ADSPACE_ID	= 0;
	
// *** SMAATO End
 
}
