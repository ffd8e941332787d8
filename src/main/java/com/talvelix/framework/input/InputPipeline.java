/*
 * Queues raw input through feed and delivers it on drain.
 */
package com.talvelix.framework.input;

public interface InputPipeline<T> {
	
	public void feed(final T input);
	
	public void drain();
	
}
