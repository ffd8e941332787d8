/*
 * Buttons the button pipeline can queue: the back and menu keys.
 */
package com.talvelix.framework.input;

public enum ButtonType {
	
	BACK, MENU;
	
}
