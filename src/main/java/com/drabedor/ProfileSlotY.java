/*
 * ProfileSlot variant that sets the inherited reader field to a new BufferReader.
 */
package com.drabedor;

public class ProfileSlotY extends ProfileSlot {

	public ProfileSlotY() {
		this.reader = new BufferReader();
	}
}
