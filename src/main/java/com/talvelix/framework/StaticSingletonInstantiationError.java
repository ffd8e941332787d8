/*
 * Error thrown by the private constructors of static-only classes, with a message that names the
 * class someone tried to instantiate.
 */
package com.talvelix.framework;

public class StaticSingletonInstantiationError extends InstantiationError {
	private static final long serialVersionUID = 2664130516580504536L;

	public <T> StaticSingletonInstantiationError(Class<T> klass) {
		super(String.format(
				"The static singleton class %s cannot be instantiated.",
				klass.getName()));
	}
}
