/*
 * ProfileSlot variant whose constructor assigns a new BufferReader to the inherited reader field.
 */
package com.drabedor;

public class ProfileSlotV extends ProfileSlot {

	public ProfileSlotV() {
		this.reader = new BufferReader();
	}
}
