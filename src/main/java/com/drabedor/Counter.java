/*
 * Holds one public, mutable static integer, shared process-wide, starting at zero.
 */
package com.drabedor;

public class Counter {

	public static int value = 0;

}
