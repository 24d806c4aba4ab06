/*
 * Checks BufferReader's typed reads, text and slices against one nine-byte array read in both byte
 * orders.
 */
package com.drabedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class BufferReaderTest
{
	private static BufferReader reader(ByteOrder order)
	{
		// From index 1 the bytes are 0xFF 0xFE 0x01 0x02 for the numeric reads. 'a' 'b' NUL 'c'
		// from index 5 tests string termination.
		byte[] bytes = { 0x00, (byte) 0xFF, (byte) 0xFE, 0x01, 0x02, 'a', 'b', 0x00, 'c' };
		return new BufferReader(ByteBuffer.wrap(bytes).order(order));
	}

	@Test
	public void readsNumbersInBothByteOrders()
	{
		BufferReader big = reader(ByteOrder.BIG_ENDIAN);
		assertEquals(255, big.readUnsignedByte(1));
		assertEquals(-1, big.readByte(1));
		assertEquals(0xFFFE, big.readUnsignedShort(1));
		assertEquals(-2, big.readShort(1));
		assertEquals(0xFFFE0102L, big.readUnsignedInt(1));
		assertEquals(0xFFFE0102, big.readInt(1));
		// Byte arrays follow the buffer order: big-endian returns the three bytes as stored, and
		// little-endian returns them reversed.
		assertArrayEquals(new int[] { 255, 254, 1 }, big.readUnsignedBytes(1, 3));
		assertArrayEquals(new int[] { -1, -2, 1 }, big.readSignedBytes(1, 3));

		BufferReader little = reader(ByteOrder.LITTLE_ENDIAN);
		assertEquals(0xFEFF, little.readUnsignedShort(1));
		assertEquals(0x0201FEFFL, little.readUnsignedInt(1));
		// Little-endian reads FF FE as 0xFEFF, which is -257 as a signed short.
		assertEquals(-257, little.readShort(1));
		assertArrayEquals(new int[] { 1, 254, 255 }, little.readUnsignedBytes(1, 3));
		assertArrayEquals(new int[] { 1, -2, -1 }, little.readSignedBytes(1, 3));
	}

	@Test
	public void readsTextAndSlices()
	{
		BufferReader reader = reader(ByteOrder.BIG_ENDIAN);
		// Reading stops at the NUL when it comes before the length limit, and at the limit when
		// the limit comes first.
		assertEquals("ab", reader.readCString(5, 4));
		assertEquals("a", reader.readCString(5, 1));

		ByteBuffer slice = reader.sliceBuffer(3, 2);
		assertEquals(2, slice.remaining());
		assertEquals(0x0102, slice.getShort(0));
	}
}
