/*
 * Keeps one public, writable static integer that starts at zero.
 */
package com.drabedor;

public class Record {

	public static int instanceCount = 0;

}
