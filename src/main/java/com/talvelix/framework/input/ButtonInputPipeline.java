/*
 * Queues press and release events for the back and menu keys, from KeyEvents or direct calls, in
 * two parallel arrays guarded by one lock. drain replays them to the handler in arrival order and
 * then empties the queue. Events arriving while the queue is full are dropped until the next
 * drain.
 */
package com.talvelix.framework.input;

import android.view.KeyEvent;

public class ButtonInputPipeline implements InputPipeline<KeyEvent> {
	
	private static final boolean PRESS = true;
	private static final boolean RELEASE = !PRESS;
	
	private final Object mutex = new Object();
	
	private boolean[] states;
	private ButtonType[] types;
	private int size;
	
	private ButtonInputHandler handler;
	private int capacity;
	
	public ButtonInputPipeline(final int capacity) {
		this.states = new boolean[capacity];
		this.types = new ButtonType[capacity];
		this.capacity = capacity;
	}
	
	public ButtonInputPipeline() {
		this(100);
	}
	
	public void setHandler(final ButtonInputHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void feed(final KeyEvent input) {
		synchronized (this.mutex) {
			// An action or key code not listed below is not queued.
			if (this.size < this.capacity) {
				// The state is written before the key code is checked; an unhandled key returns
				// without advancing size, so that slot is simply reused. Action value 3 is treated
				// as a release, like ACTION_UP.
				switch (input.getAction()) {
				case KeyEvent.ACTION_DOWN:
					this.states[this.size] = PRESS;
					break;
				case KeyEvent.ACTION_UP:
				case 3:
					this.states[this.size] = RELEASE;
					break;
				default:
					return;
				}
				
				switch (input.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					this.types[this.size] = ButtonType.BACK;
					break;
				case KeyEvent.KEYCODE_MENU:
					this.types[this.size] = ButtonType.MENU;
					break;
				default:
					return;
				}
				this.size++;
			}
		}
	}
	
	public void feedPressButton(final ButtonType type) {
		this.feedButton(PRESS, type);
	}
	
	public void feedReleaseButton(final ButtonType type) {
		this.feedButton(RELEASE, type);
	}
	
	@Override
	public void drain() {
		if (this.handler != null) {
			synchronized (this.mutex) {
				for (int i = 0; i < this.size; i++) {
					if (this.states[i]) {
						this.handler.pressButton(this.types[i]);
					} else {
						this.handler.releaseButton(this.types[i]);
					}
				}
				this.size = 0;
			}
		} else {
			// Without a handler, queued events are discarded rather than kept.
			this.size = 0;
		}
	}
	
	private void feedButton(final boolean state, final ButtonType type) {
		// Checking size before locking skips the lock when the queue looks full; the second check
		// under the lock is the one that decides.
		if (this.size < this.capacity) {
			synchronized (this.mutex) {
				if (this.size < this.capacity) {
					this.states[this.size] = state;
					this.types[this.size] = type;
					this.size++;
				}
			}
		}
	}
	
}
