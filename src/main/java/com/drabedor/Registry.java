/*
 * Holds an optional label, a version and an untyped map of entries.
 */
package com.drabedor;

import java.util.HashMap;

public class Registry {

	public String label = null;
	public int version;
	public HashMap entries = new HashMap();

}
