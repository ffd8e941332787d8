package com.talvelix.gui;

import com.talvelix.framework.graphics.Drawable;
import com.talvelix.framework.input.TouchInputHandler;

public abstract class Button implements TouchInputHandler, Drawable {
	
	/**
	 * Implement this interface to receive touch-based button events.
	 */
	public static interface Listener {		
		
		/**
		 * A touch-based button event.
		 * <p>
		 * @param sender the event sender
		 */
		void onButtonEvent(Button sender);
	}
	
	/**
	 * Null means events are dropped rather than delivered.
	 */
	private Listener listener;
	private boolean isEnabled = true;
	
	/**
	 * Sets the event listener.
	 * <p>
	 * @param listener the event listener (null to stop receiving events)
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns true if button events are being dispatched to the listener;
	 * otherwise, false.
	 * <p>
	 * The default value is true.
	 * <p>
	 * @return true if button events are being dispatched to the listener;
	 * otherwise, false.
	 */
	public boolean isEnabled() {
		return isEnabled;
	}
	
	/**
	 * Controls whether button events are dispatched to the listener (defaults to
	 * true).
	 * <p>
	 * @param isEnabled true if button events are permitted to be dispatched to the
	 * listener; otherwise, false.
	 */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
	
	/**
	 * Final so no subclass can skip the checks: the listener is called only while enabled and set,
	 * and nothing is queued while disabled.
	 */
	protected final void dispatchEvent() {
		if(isEnabled && listener != null)
			listener.onButtonEvent(this);
	}
}
