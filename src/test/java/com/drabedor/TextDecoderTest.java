/*
 * Checks TextDecoder's static helpers that turn hex strings into numbers, dates and text, and
 * their null or false results on malformed input.
 */
package com.drabedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextDecoderTest
{
	@Test
	public void decodesNumbers()
	{
		assertEquals("123.45", TextDecoder.formatNumber("C202182E"));
		assertEquals("5", TextDecoder.formatNumber("C106"));
		assertEquals("0.5", TextDecoder.formatNumber("C033"));
		assertEquals("0.0005", TextDecoder.formatNumber("BF06"));
		assertEquals("-600", TextDecoder.formatNumber("3D5F"));
		assertTrue(TextDecoder.isNumeric("C202182E"));
	}

	@Test
	public void rejectsMalformedNumbers()
	{
		// An odd digit count, an over-long input and the pair FF each give null rather than
		// throwing.
		assertNull(TextDecoder.formatNumber("C10"));
		assertNull(TextDecoder.formatNumber("C1020202020202020202020202020202020202020202"));
		assertNull(TextDecoder.formatNumber("C1FF"));
		assertFalse(TextDecoder.isNumeric("C1FF"));
	}

	@Test
	public void decodesDateHeader()
	{
		String date = TextDecoder.parseDateHeader("78780C1F0D0E0F");
		// Only the day prefix and the year and time text are checked, so the month's rendering and
		// any suffix are left free. The value itself is the failure message.
		assertTrue(date, date.startsWith("31-"));
		assertTrue(date, date.contains("-2020 12:13:14 "));
	}

	@Test
	public void rejectsDatesOutOfRange()
	{
		// Each case alters one byte pair of the accepted header, from the third pair to the
		// seventh, and the last drops the final pair. All of them give null.
		assertNull(TextDecoder.parseDateHeader("78780D1F0D0E0F"));
		assertNull(TextDecoder.parseDateHeader("78780C200D0E0F"));
		assertNull(TextDecoder.parseDateHeader("78780C1F190E0F"));
		assertNull(TextDecoder.parseDateHeader("78780C1F0D3D0F"));
		assertNull(TextDecoder.parseDateHeader("78780C1F0D0E3D"));
		assertNull(TextDecoder.parseDateHeader("78780C1F0D0E"));
		assertNull(TextDecoder.formatTimestamp("78780C1F0D0E0F00"));
		assertNull(TextDecoder.formatDateWithZone("78780C1F0D0E0F0000000014"));
		assertNull(TextDecoder.formatDateWithZone("78780C1F0D0E0F000000002F3C"));
	}

	@Test
	public void decodesCharsets()
	{
		// trySetCharset changes static state, so UTF-8 must be set here before decodeWithCharset
		// is called.
		assertFalse(TextDecoder.trySetCharset("no-such-charset"));
		assertFalse(TextDecoder.trySetFallbackCharset("no-such-charset"));
		assertTrue(TextDecoder.trySetCharset("UTF-8"));
		assertEquals("\u4e2d", TextDecoder.decodeWithCharset("E4B8AD"));
		// An odd length and a non-hex digit both give null.
		assertNull(TextDecoder.decodeWithCharset("E4B8A"));
		assertNull(TextDecoder.decodeWithCharset("E4B8AG"));

		assertTrue(TextDecoder.isValidText("416263"));
		assertTrue(TextDecoder.isValidText("E4B8AD"));
		assertFalse(TextDecoder.isValidText("4101"));
		assertFalse(TextDecoder.isValidText("D0B4"));
	}
}
