/*
 * Two mutable static switches shared process-wide; one starts false, one true.
 */
package com.drabedor;

public class Flags {

	public static boolean enabledByDefault = false;
	public static boolean active = true;

}
