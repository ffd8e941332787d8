/*
 * Writes info-level lines to the Android log, tagged either with a given string or with the
 * caller's simple class name; the private constructor throws, so the class is only used through
 * its static methods.
 */
package com.talvelix.framework;

import android.util.Log;

public final class Debug {
	private Debug() {
		throw new StaticSingletonInstantiationError(Debug.class);
	}

	public static void log(Object caller, String message) {
		Log.i(caller.getClass().getSimpleName(), message);
	}

	public static void logf(String caller, String format, Object... args) {
		Log.i(caller, String.format(format, args));
	}

	public static void logf(Object caller, String format, Object... args) {
		Log.i(caller.getClass().getSimpleName(), String.format(format, args));
	}

	/**
	 * Each argument is logged separately, tagged with its own class name and with its toString as
	 * the message; a null argument throws NullPointerException from getClass.
	 */
	public static void log(Object... args) {
		for (int i = 0; i < args.length; i++) {
			Log.i(args[i].getClass().getSimpleName(), args[i].toString());
		}
	}
}
