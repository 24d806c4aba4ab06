/*
 * Holds one public, mutable static count, shared process-wide, starting at zero.
 */
package com.drabedor;

public class ArchiveApi {

	public static int refCount = 0;

}
