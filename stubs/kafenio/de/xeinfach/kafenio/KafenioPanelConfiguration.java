/*
 * Stand-in for the Kafenio WYSIWYG HTML editor, written for Alnotia.
 * It holds only the members Alnotia's Post calls.
 */
package de.xeinfach.kafenio;

/**
 * Settings for a KafenioPanel. The stand-in has no menu bar or
 * toolbars of its own, so the flags are only stored.
 */
public class KafenioPanelConfiguration {

	private boolean showMenuBar = true;
	private boolean showMenuIcons = true;
	private boolean showToolbar = true;
	private boolean showToolbar2 = true;

	public KafenioPanelConfiguration() {
	}

	public void setShowMenuBar( boolean show ) {
		showMenuBar = show;
	}

	public void setShowMenuIcons( boolean show ) {
		showMenuIcons = show;
	}

	public void setShowToolbar( boolean show ) {
		showToolbar = show;
	}

	public void setShowToolbar2( boolean show ) {
		showToolbar2 = show;
	}
}
