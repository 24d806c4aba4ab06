/*
 * ProfileSlot variant whose constructor installs a fresh BufferReader as the inherited reader.
 */
package com.drabedor;

public class ProfileSlotX extends ProfileSlot {

	public ProfileSlotX() {
		this.reader = new BufferReader();
	}
}
