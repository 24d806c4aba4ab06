/*
 * ProfileSlot variant whose constructor assigns a new BufferReader to the inherited reader.
 */
package com.drabedor;

public class ProfileSlotZ extends ProfileSlot {

	public ProfileSlotZ() {
		this.reader = new BufferReader();
	}
}
