/*
 * Holds a BufferReader field visible to subclasses and same-package classes.
 */
package com.drabedor;

public class ProfileSlot {

	protected BufferReader reader;

}
