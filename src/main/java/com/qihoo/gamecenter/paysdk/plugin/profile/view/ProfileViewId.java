package com.qihoo.gamecenter.paysdk.plugin.profile.view;

/** View ids of the profile picture screen (their ordinals); ordinal 0 means "no anchor", so it is a dummy. */
public enum ProfileViewId {
	/**
	 * Must stay first, because ordinal 0 is read as no anchor. Inserting a constant before the
	 * others shifts their ids.
	 */
	NONE,
	PROFILE_TITLE_ID,
	PROFILE_BODY_ID
}
