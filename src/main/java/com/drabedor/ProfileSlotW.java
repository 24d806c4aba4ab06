/*
 * ProfileSlot variant that gives the inherited reader field its own new BufferReader.
 */
package com.drabedor;

public class ProfileSlotW extends ProfileSlot {

	public ProfileSlotW() {
		this.reader = new BufferReader();
	}
}
