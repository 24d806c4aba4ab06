/*
 * Mutable token record of kind, position and text, reset to zero and null.
 */
package com.drabedor;

public class Token {

	public int kind;
	public int position;
	public String text;

	public Token()
	{
		kind = 0;
		position = 0;
		text = null;
	}



}
