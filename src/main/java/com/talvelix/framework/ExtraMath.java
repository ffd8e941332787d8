package com.talvelix.framework;

/**
 * Static integer helpers that java.lang.Math lacks.
 */
public final class ExtraMath {
	private ExtraMath() {
		throw new StaticSingletonInstantiationError(ExtraMath.class);
	}

	/**
	 * Greatest common divisor by Euclid's algorithm, for example gcd(12, 18) gives 6.
	 */
	public static int gcd(int a, int b) {
		// gcd(x, 0) gives x and gcd(0, 0) gives 0. Since % keeps the sign of the dividend,
		// negative inputs can give a negative result, for example gcd(12, -18) gives -6.
		while (b != 0) {
			int t = a % b;
			a = b;
			b = t;
		}
		return a;
	}

	/**
	 * The smallest int not below the value, for example 9.2 gives 10 and -0.5 gives 0.
	 */
	public static int iceil(float value) {
		return (int) Math.ceil(value);
	}
}
