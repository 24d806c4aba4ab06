/*
 * Package-private holder of an index and a label, initially 0 and null.
 */
package com.drabedor;

class Slot {

	int index;
	String label = null;

	Slot() {
	}
}
