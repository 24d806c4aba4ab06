/*
 * Holds one public static integer state, shared process-wide, starting at zero.
 */
package com.drabedor;

public class Toggle {

	public static int state = 0;

}
