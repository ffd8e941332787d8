/*
 * Queues touch begin, drag and end events with their coordinates in parallel arrays under one
 * lock, and replays them to a TouchInputHandler on drain in arrival order before emptying the
 * queue. A MotionEvent's batched history samples are queued as drags ahead of its current action,
 * each taking one slot, and coordinates pass through the optional CoordinateMapper. Events
 * arriving while the queue is full are dropped.
 */
package com.talvelix.framework.input;

import android.view.MotionEvent;

public class TouchInputPipeline implements InputPipeline<MotionEvent> {
	
	/**
	 * Stored states reuse the MotionEvent action codes, so a drained state matches the action it
	 * came from, except that a cancel is stored as an end.
	 */
	private static final int BEGIN = MotionEvent.ACTION_DOWN;
	private static final int END = MotionEvent.ACTION_UP;
	private static final int DRAG = MotionEvent.ACTION_MOVE;
	
	private final Object mutex = new Object();
	
	private int[] states;
	private float[] exes;
	private float[] wyes;
	private int size;
	
	private CoordinateMapper coordinateMapper;
	private TouchInputHandler handler;
	private int capacity;
	
	public TouchInputPipeline(final int capacity) {
		this.states = new int[capacity];
		this.exes = new float[capacity];
		this.wyes = new float[capacity];
		this.capacity = capacity;
	}
	
	public TouchInputPipeline() {
		this(100);
	}
	
	public void setHandler(final TouchInputHandler handler) {
		this.handler = handler;
	}
	
	public void setCoordinateMapper(final CoordinateMapper coordinateMapper) {
		this.coordinateMapper = coordinateMapper;
	}
	
	@Override
	public void feed(final MotionEvent input) {
		synchronized (this.mutex) {
			// Example: an ACTION_MOVE event with three history samples queues four drags, the
			// three older positions first; with only two free slots, just the two oldest samples
			// are kept and the current position is lost.
			for (int i = 0, historySize = input.getHistorySize(); i < historySize && this.size < this.capacity; i++) {
				this.feedMotionEvent(DRAG, input.getHistoricalX(i), input.getHistoricalY(i));
			}
			
			if (this.size < this.capacity) {
				this.feedMotionEvent(input.getAction(), input.getX(), input.getY());
			}
		}
	}
	
	public void feedBeginTouch(final float x, final float y) {
		this.feedTouch(BEGIN, x, y);
	}
	
	public void feedEndTouch(final float x, final float y) {
		this.feedTouch(END, x, y);
	}
	
	public void feedDragTouch(final float x, final float y) {
		this.feedTouch(DRAG, x, y);
	}
	
	@Override
	public void drain() {
		if (this.handler != null) {
			synchronized (this.mutex) {
				for (int i = 0; i < this.size; i++) {
					// States other than the three constants are skipped; the feed methods only
					// ever write these three.
					switch (this.states[i]) {
					case BEGIN:
						this.handler.beginTouch(this.exes[i], this.wyes[i]);
						break;
					case END:
						this.handler.endTouch(this.exes[i], this.wyes[i]);
						break;
					case DRAG:
						this.handler.moveTouch(this.exes[i], this.wyes[i]);
						break;
					}
				}
				this.size = 0;
			}
		} else {
			this.size = 0;
		}
	}
	
	/**
	 * The caller must already hold the mutex and must have checked that size is below capacity.
	 * Actions not listed below, such as another pointer going down or up, are not queued.
	 */
	private void feedMotionEvent(final int action, float x, float y) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			this.states[this.size] = BEGIN;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.states[this.size] = END;
			break;
		case MotionEvent.ACTION_MOVE:
			this.states[this.size] = DRAG;
			break;
		default:
			return;
		}

		if (this.coordinateMapper != null) {
			x = this.coordinateMapper.mapX(x);
			y = this.coordinateMapper.mapY(y);
		}
		
		this.exes[this.size] = x;
		this.wyes[this.size] = y;
		
		this.size++;
	}
	
	private void feedTouch(final int action, final float x, final float y) {
		// Unlike feed, these direct calls store coordinates as given, without passing them through
		// the coordinate mapper.
		if (this.size < this.capacity) {
			synchronized (this.mutex) {
				if (this.size < this.capacity) {
					this.states[this.size] = action;
					this.exes[this.size] = x;
					this.wyes[this.size] = y;
					this.size++;
				}
			}
		}
	}
	
}
