package com.drabedor;

/**
 * Turns hex text, two hex digits a byte as BufferReader.readCompactHex gives it, into bytes.
 */
public class HexCodec
{
	/**
	 * @param hex hex text, e.g. "00C0FFEE"
	 * @return the bytes it encodes
	 * @throws IllegalArgumentException on an odd length or a non-hex digit
	 */
	public static byte[] decode(String hex)
	{
		// Each byte takes two digits, so an odd length cannot be split into pairs; an empty string
		// gives an empty array.
		if (hex.length() % 2 != 0)
		{
			throw new IllegalArgumentException(hex);
		}
		byte[] result = new byte[hex.length() / 2];

		for (int i=0; i<result.length; i++)
		{
			// Character.digit returns -1 for a non-hex character and accepts both cases.
			int h = Character.digit(hex.charAt(2*i), 16);
			int l = Character.digit(hex.charAt(2*i+1), 16);
			if (h < 0 || l < 0)
			{
				throw new IllegalArgumentException(hex);
			}
			// For example, "C0" gives 12 << 4 | 0 = 192, stored as the byte -64.
			result[i] = (byte) ((h << 4) | l);
		}
		return result;
	}
}
