/*
 * Absolute difference of two ints; distance(3, -2) is 5.
 */
package de.ixteza.Poketherus.util;

public class MathHelper {
	public static int distance(int a, int b) {
		return Math.abs(a - b);
	}
}
