/*
 * Marks FullAdAdapter as holding a cached ad when an MMAdView caching attempt succeeds; a failed
 * attempt leaves haveAD unchanged.
 */
package org.wellevel.games;

import android.util.Log;

import com.millennialmedia.android.BasicMMAdListener;
import com.millennialmedia.android.MMAdView;

class FullCacheListener extends BasicMMAdListener
{  
    @Override
    public void MMAdCachingCompleted(MMAdView adView, boolean success)
    {        
        if(success)
        {
        	FullAdAdapter.haveAD = true;
        	Log.d("ADManager", "***** FullAdAdapter(J) MMAdCachingCompleted Success");
        }
    }

}
