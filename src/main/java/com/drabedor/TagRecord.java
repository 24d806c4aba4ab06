/*
 * Holds one record as public mutable fields, with every reference field null until a caller
 * assigns it.
 */
package com.drabedor;

import java.util.ArrayList;

public class TagRecord
{
	public String name = null;
	public boolean hidden = false;
	public String type = null;
	public String label = null;
	/**
	 * These raw ArrayList fields have no element type, so callers must cast each element they
	 * read.
	 */
	public ArrayList children = null;
	public ArrayList attributes = null;
	public ArrayList values = null;
	public ArrayList errors = null;
	public ArrayList warnings = null;
	public ArrayList notes = null;
	public int index = -1;
}
