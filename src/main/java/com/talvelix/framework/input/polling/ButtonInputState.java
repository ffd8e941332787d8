/*
 * Holds the current pressed state of the home, back, menu and search keys for code that polls
 * rather than receives events. The flags are volatile, so a value written by the thread handling
 * key events is visible to a polling thread. set maps a key code to its flag, and isFaceButton
 * lists the same four codes, so it tells in advance whether set will change anything.
 */
package com.talvelix.framework.input.polling;

import android.view.KeyEvent;

public class ButtonInputState {
	
	private volatile boolean isHomePressed;
	private volatile boolean isBackPressed;
	private volatile boolean isMenuPressed;
	private volatile boolean isSearchPressed;
	
	public static boolean isFaceButton(final int keyCode) {
		boolean isFaceButton = false;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
			isFaceButton = true;
			break;
		}
		
		return isFaceButton;
	}
	
	public boolean isBackPressed() {
		return this.isBackPressed;
	}
	
	public void setBackPressed(final boolean isBackPressed) {
		this.isBackPressed = isBackPressed;
	}
	
	public boolean isHomePressed() {
		return this.isHomePressed;
	}
	
	public void setHomePressed(final boolean isHomePressed) {
		this.isHomePressed = isHomePressed;
	}
	
	public boolean isMenuPressed() {
		return this.isMenuPressed;
	}
	
	public void setMenuPressed(final boolean isMenuPressed) {
		this.isMenuPressed = isMenuPressed;
	}
	
	public boolean isSearchPressed() {
		return this.isSearchPressed;
	}
	
	public void setSearchPressed(final boolean isSearchPressed) {
		this.isSearchPressed = isSearchPressed;
	}
	
	public void set(final int keyCode, final boolean isKeyPressed) {
		// Key codes outside the four face buttons leave every flag unchanged.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			this.isHomePressed = isKeyPressed;
			break;
		case KeyEvent.KEYCODE_BACK:
			this.isBackPressed = isKeyPressed;
			break;
		case KeyEvent.KEYCODE_MENU:
			this.isMenuPressed = isKeyPressed;
			break;
		case KeyEvent.KEYCODE_SEARCH:
			this.isSearchPressed = isKeyPressed;
			break;
		}
	}
	
}
