/*
 * Tracks screen state for the game: screen off sets Angriness2.m_ScreenButton, and unlocking
 * clears it.
 */
package org.wellevel.games;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ReceiverScreen extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {

		if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			// Nothing to do when the screen turns on.
		}
		if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
		
			Angriness2.m_ScreenButton = true;
		}		
		if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {

			// Music resumes on unlock only when m_AppResume is already set.
			if(Angriness2.m_AppResume)
			{
				Cocos2dxHelper.resumeBackgroundMusic();
			}
			Angriness2.m_ScreenButton = false;
		}
		
	}

}
