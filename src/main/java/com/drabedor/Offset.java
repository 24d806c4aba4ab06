/*
 * Mutable holder for an offset that starts at -1 rather than zero.
 */
package com.drabedor;

public class Offset {

	public int offset;

	public Offset() {
		offset = -1;
	}
}
