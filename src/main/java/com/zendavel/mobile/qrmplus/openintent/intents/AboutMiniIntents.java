package com.zendavel.mobile.qrmplus.openintent.intents;

/**
 * Holds intent strings only; receivers match them exactly, so the values must not change.
 */
public final class AboutMiniIntents {
	/**
	 * Show the About dialog for a given package. Extra field should be "org.talraren.extra.PACKAGE_NAME".
	 */
	public static final String	ACTION_SHOW_ABOUT_DIALOG	= "org.talraren.action.SHOW_ABOUT_DIALOG";
	
	/**
	 * Name of the package for which the about dialog is shown.
	 */
	public static final String	EXTRA_PACKAGE_NAME			= "org.talraren.extra.PACKAGE_NAME";
	
	// Not instantiable
	private AboutMiniIntents() {
	}
}
