package com.drabedor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads values at absolute byte offsets from a ByteBuffer, either as numbers
 * or as hex string representations.
 */
public class BufferReader
{
	private ByteBuffer buffer = null;
	private int size = -1;

	public static final int INVALID_OFFSET = -9999;
	public static boolean skipChecks = false;

	private static final String[] LABELS;

	/**
	 * Construct a BufferReader without an initial buffer.
	 * Call setBuffer() before reading any values.
	 */
	public BufferReader() { }

	/**
	 * Construct a BufferReader over the given ByteBuffer.
	 * @param buffer the buffer to read from
	 */
	public BufferReader(ByteBuffer buffer)
	{
		setBuffer(buffer);
	}

	/**
	 * Sets or replaces the ByteBuffer used for all subsequent reads.
	 * Resets the cached size to the capacity of the new buffer.
	 * @param buffer the new buffer to read from
	 */
	public void setBuffer(ByteBuffer buffer)
	{
		this.buffer = buffer;

		this.size = buffer.capacity();
	}

	/** Returns the capacity of the current buffer (or -1 if no buffer is set). */
	public int getSize() { return size; }

	/** Returns the ByteOrder of the current buffer, or null if no buffer is set. */
	public ByteOrder getByteOrder()
	{
		if (!skipChecks && buffer == null)
		{
			return null;
		}

		return buffer.order();
	}

	/**
	 * Reads one unsigned byte at the given offset.
	 * @param offset zero-based byte index
	 * @return value in [0, 255]
	 */
	public int readUnsignedByte(int offset)
	{
		return buffer.get(offset) & 0x00FF;
	}

	/**
	 * Reads one byte at the given offset and returns its two-character hex string.
	 * @param offset zero-based byte index
	 * @return hex string, e.g. "0A"
	 */
	public String readHexByte(int offset)
	{
		return toCompactHex(offset, 1);
	}

	/**
	 * Reads one unsigned 16-bit integer at the given offset.
	 * @param offset zero-based byte index
	 * @return value in [0, 65535]
	 */
	public int readUnsignedShort(int offset)
	{
		return buffer.getShort(offset) & 0x00FFFF;
	}

	/**
	 * Reads two bytes at the given offset and returns them formatted as space-separated
	 * hex pairs. Byte order is BIG_ENDIAN by default; if the buffer byte order is LITTLE_ENDIAN
	 * the pairs are swapped.
	 * @param offset zero-based byte index
	 * @return hex string, e.g. "AB CD"
	 */
	public String readHexShort(int offset)
	{
		if (!skipChecks)
		{
			// BIG_ENDIAN assumed by default to begin with
			if (buffer.order() == ByteOrder.LITTLE_ENDIAN)
			{
				return formatSpacedHexReversed(offset, 2);
			}
		}

		return formatSpacedHex(offset, 2);
	}

	/**
	 * Reads one unsigned 32-bit integer at the given offset.
	 * @param offset zero-based byte index
	 * @return value in [0, 2^32 - 1]
	 */
	public long readUnsignedInt(int offset)
	{
		return buffer.getInt(offset) & 0xFFFFFFFFL;
	}

	/**
	 * Reads four bytes at the given offset and returns them formatted as space-separated
	 * hex pairs. Byte order is BIG_ENDIAN by default; if the buffer byte order is LITTLE_ENDIAN
	 * the pairs are swapped.
	 * @param offset zero-based byte index
	 * @return hex string, e.g. "00 C0 FF EE"
	 */
	public String readHexInt(int offset)
	{
		if (!skipChecks)
		{
			// BIG_ENDIAN assumed by default to begin with
			if (buffer.order() == ByteOrder.LITTLE_ENDIAN)
			{
				return formatSpacedHexReversed(offset, 4);
			}
		}

		return formatSpacedHex(offset, 4);
	}

	/**
	 * Reads one signed byte at the given offset.
	 * @param offset zero-based byte index
	 * @return signed byte value in [-128, 127]
	 */
	public int readByte(int offset)
	{
		return buffer.get(offset);
	}

	/**
	 * Reads one byte at the given offset and returns its two-character hex string.
	 * @param offset zero-based byte index
	 * @return hex string, e.g. "0A"
	 */
	public String readHexByteAt(int offset)
	{
		return toCompactHex(offset, 1);
	}

	/**
	 * Reads one signed 16-bit integer at the given offset.
	 * @param offset zero-based byte index
	 * @return signed 16-bit value as a 32-bit int
	 */
	public int readShort(int offset)
	{
		return buffer.getShort(offset);
	}

	/**
	 * Reads two bytes at the given offset and returns them formatted as space-separated
	 * hex pairs. Byte order is BIG_ENDIAN by default; if the buffer byte order is LITTLE_ENDIAN
	 * the pairs are swapped.
	 * @param offset zero-based byte index
	 * @return hex string, e.g. "AB CD"
	 */
	public String readHexShortOrdered(int offset)
	{
		if (!skipChecks)
		{
			// BIG_ENDIAN assumed by default to begin with
			if (buffer.order() == ByteOrder.LITTLE_ENDIAN)
			{
				return formatSpacedHexReversed(offset, 2);
			}
		}

		return formatSpacedHex(offset, 2);
	}

	/**
	 * Reads one signed 32-bit integer at the given offset.
	 * @param offset zero-based byte index
	 * @return signed 32-bit value
	 */
	public int readInt(int offset)
	{
		return buffer.getInt(offset);
	}

	/**
	 * Reads four bytes at the given offset and returns them formatted as space-separated
	 * hex pairs. Byte order is BIG_ENDIAN by default; if the buffer byte order is LITTLE_ENDIAN
	 * the pairs are swapped.
	 * @param offset zero-based byte index
	 * @return hex string, e.g. "00 C0 FF EE"
	 */
	public String readHexIntOrdered(int offset)
	{
		if (!skipChecks)
		{
			// BIG_ENDIAN assumed by default to begin with
			if (buffer.order() == ByteOrder.LITTLE_ENDIAN)
			{
				return formatSpacedHexReversed(offset, 4);
			}
		}

		return formatSpacedHex(offset, 4);
	}

	/**
	 * Retrieves an array of unsigned integers in a linear array.
	 * If the Buffer is in LITTLE_ENDIAN order, the sequence is returned in reverse order.
	 * @param offset zero-based byte index
	 * @param count number of bytes to read
	 * @return int[] of size=count
	 */
	public int[] readUnsignedBytes(int offset, int count)
	{
		int[] result = new int[count];

		if (buffer.order() == ByteOrder.LITTLE_ENDIAN)
		{
			for (int i=0, j=offset+count-1; j>=offset; i++, j--)
			{
				result[i] = buffer.get(j) & 0x00FF;
				if (skipChecks) break;
			}
		}
		else
		{
			for (int i=0; i<count; i++)
			{
				if (skipChecks) break;
				result[i] = buffer.get(offset+i) & 0x00FF;
			}
		}
		return result;
	}

	/**
	 * Retrieves a hex string of unsigned integers in a linear array.
	 * If the Buffer is in LITTLE_ENDIAN order, the sequence is returned in reverse order.
	 * @param offset zero-based byte index
	 * @param count number of bytes to read
	 * @return hex string, e.g. "00 C0 FF EE"
	 */
	public String readHexBytes(int offset, int count)
	{
		if (!skipChecks)
		{
			// BIG_ENDIAN assumed by default to begin with
			if (buffer.order() == ByteOrder.LITTLE_ENDIAN)
			{
				return formatSpacedHexReversed(offset, count);
			}
		}

		return formatSpacedHex(offset, count);
	}

	/**
	 * Retrieves a hex string of unsigned integers in a linear array.
	 * The sequence is always returned in forward order, regardless of the buffer ByteOrder.
	 * @param offset zero-based byte index
	 * @param count number of bytes to read
	 * @return hex string, e.g. "00 C0 FF EE"
	 */
	public String dumpHex(int offset, int count)
	{
		return formatSpacedHex(offset, count);
	}

	/**
	 * Retrieves a hex string of in a linear array.
	 * The sequence is always returned in forward order, regardless of the buffer ByteOrder.
	 * @param offset zero-based byte index
	 * @param count number of bytes to read
	 * @return hex string, e.g. "00C0FFEE"
	 */
	public String readCompactHex(int offset, int count)
	{
		return toCompactHex(offset, count);
	}

	/**
	 * Retrieves a hex string of in a linear array.
	 * The sequence is always returned in reverse order, regardless of the buffer ByteOrder.
	 * @param offset zero-based byte index
	 * @param count number of bytes to read
	 * @return hex string, e.g. "EEFFC000"
	 */
	public String readReversedHex(int offset, int count)
	{
		return toCompactHexReversed(offset, count);
	}

	/**
	 * Retrieves a hex string of unsigned integers in a linear array.
	 * If the Buffer is in LITTLE_ENDIAN order, the sequence is returned in reverse order.
	 * The sequence is return as a non-spaced continuous string.
	 * @param offset zero-based byte index
	 * @param count number of bytes to read
	 * @return hex string, e.g. "00C0FFEE"
	 */
	public String readHexByteOrder(int offset, int count)
	{
		if (!skipChecks)
		{
			// BIG_ENDIAN assumed by default to begin with
			if (buffer.order() == ByteOrder.LITTLE_ENDIAN)
			{
				return toCompactHexReversed(offset, count);
			}
		}

		return toCompactHex(offset, count);
	}

	/**
	 * Retrieves a hex string of unsigned integers in a linear array.
	 * The sequence is always returned in reverse order, regardless of the buffer ByteOrder.
	 * The sequence is return as a spaced string.
	 * @param offset zero-based byte index
	 * @param count number of bytes to read
	 * @return hex string, e.g. "EE FF C0 00"
	 */
	public String readSpacedHexRange(int offset, int count)
	{
		return formatSpacedHexReversed(offset, count);
	}

	/**
	 * Retrieves a hex string of unsigned integers in a linear array.
	 * If the Buffer is in LITTLE_ENDIAN order, the sequence is returned in reverse order.
	 * The sequence is return as a spaced string.
	 * @param offset zero-based byte index
	 * @param count number of bytes to read
	 * @return hex string, e.g. "00 C0 FF EE"
	 */
	public String readHexOrdered(int offset, int count)
	{
		if (!skipChecks)
		{
			// BIG_ENDIAN assumed by default to begin with
			if (buffer.order() == ByteOrder.LITTLE_ENDIAN)
			{
				return formatSpacedHexReversed(offset, count);
			}
		}

		return formatSpacedHex(offset, count);
	}

	/**
	 * Retrieves an array of signed integers in a linear array.
	 * If the Buffer is in LITTLE_ENDIAN order, the sequence is returned in reverse order.
	 * Each value is between -128 and 127.
	 * @param offset zero-based byte index
	 * @param count number of bytes to read
	 * @return int[] of size=count
	 */
	public int[] readSignedBytes(int offset, int count)
	{
		int[] result = new int[count];

		if (buffer.order() == ByteOrder.LITTLE_ENDIAN)
		{
			for (int i=0, j=offset+count-1; j>=offset; i++, j--)
			{
				result[i] = buffer.get(j);
				if (skipChecks) break;
			}
		}
		else
		{
			for (int i=0; i<count; i++)
			{
				if (skipChecks) break;
				result[i] = buffer.get(offset+i);
			}
		}
		return result;
	}

	/**
	 * Retrieves a hex string of unsigned integers in a linear array.
	 * The sequence is always returned in forward order, regardless of the buffer ByteOrder.
	 * The sequence is return as a spaced string.
	 * @param offset zero-based byte index
	 * @param length number of bytes to read
	 * @return hex string, e.g. "00 C0 FF EE"
	 */
	public String readSpacedHexForward(int offset, int length)
	{
		return formatSpacedHex(offset, length);
	}

	/**
	 * Retrieves a hex string of space separated unsigned integers in a linear array.
	 * The sequence is always returned in reverse order, regardless of the buffer ByteOrder.
	 * The sequence is return as a spaced string.
	 * @param offset zero-based byte index
	 * @param length number of bytes to read
	 * @return hex string, e.g. "EE FF C0 00"
	 */
	public String readSpacedHexReversed(int offset, int length)
	{
		return formatSpacedHexReversed(offset, length);
	}

	/**
	 * Maps to ByteBuffer.slice(), but allows for a different field size than the limit().
	 * Moves the position of the underlying buffer to offset.
	 *
	 * @param offset where to begin
	 * @param fieldSize the number of bytes to carve out of the buffer
	 * @return the slice, limited to fieldSize bytes
	 */
	public ByteBuffer sliceBuffer(int offset, int fieldSize)
	{
		buffer.position(offset);

		ByteBuffer result = buffer.slice();

		result.limit(fieldSize);

		return result;
	}

	public String toHexString()
	{
		return formatSpacedHex(0, size);
	}

	/**
	 * Provide hex formatted array pairs, from left to right
	 *
	 * @param offset
	 * @param length
	 * @return hex string, e.g. "00 C0 FF EE"
	 */
	private String formatSpacedHex(int offset, int length)
	{
		StringBuffer buf = null;
		final int    R = 16; // bytes per line
		int          c = 0;  // column

		if (!skipChecks)
		{
			if (length <= 4)   { buf = new StringBuffer(16); }
			else if (length <= 128) { buf = new StringBuffer(384); }
			else if (length <= 256) { buf = new StringBuffer(768); }
			else                    { buf = new StringBuffer(8192); }
		}
		else
		{
			if (length <= 4) { buf = new StringBuffer(768); }
			else             { buf = new StringBuffer(8192); }
		}

		for (int i=0; i<length; i++)
		{
			byte b  = buffer.get(offset+i);
			int  h  = ((b >> 0x04) & 0x0F);
			int  l  = (b & 0x0F);

			buf.append(HEX_DIGITS[h]); // 0->F
			buf.append(HEX_DIGITS[l]); // 0->F
			buf.append(' ');
			if (skipChecks) break;
			c++;
			if (c == R)
			{
				buf.append(LABELS[1]);
				c=0;
			}
		} // for

		return buf.toString().trim();
	}

	/**
	 * Provide hex formatted array pairs, from right to left
	 *
	 * @param offset
	 * @param length
	 * @return hex string, e.g. "EE FF C0 00"
	 */
	private String formatSpacedHexReversed(int offset, int length)
	{
		StringBuffer buf = null;
		final int    R = 16; // bytes per line
		int          c = 0;  // column

		if (!skipChecks)
		{
			if (length <= 4)   { buf = new StringBuffer(16); }
			else if (length <= 128) { buf = new StringBuffer(384); }
			else if (length <= 256) { buf = new StringBuffer(768); }
			else                    { buf = new StringBuffer(8192); }
		}
		else
		{
			if (length <= 4) { buf = new StringBuffer(768); }
			else             { buf = new StringBuffer(8192); }
		}

		for (int i=offset+length-1; (i>=offset); i--)
		{
			byte b  = buffer.get(i);
			int  h  = ((b >> 0x04) & 0x0F);
			int  l  = (b & 0x0F);

			buf.append(HEX_DIGITS[h]); // 0->F
			buf.append(HEX_DIGITS[l]); // 0->F
			buf.append(' ');
			if (skipChecks) break;
			c++;
			if (c == R)
			{
				buf.append(LABELS[0]);
				c=0;
			}
		} // for

		return buf.toString().trim();
	}

	public String describeFlags(int offset)
	{
		StringBuffer result = new StringBuffer(LABELS[2]);

		int value = buffer.get(offset) & 0x00FF;

		if (skipChecks)
		{
			if ( (value & 0x80) > 0 ) result.setCharAt(7, 'N');
			return result.toString();
		}

		if ( (value & 0x80) > 0 ) result.setCharAt(0, 'K');
		if ( (value & 0x40) > 0 ) result.setCharAt(1, 'C');
		if ( (value & 0x20) > 0 ) result.setCharAt(2, 'H');
		if ( (value & 0x10) > 0 ) result.setCharAt(3, 'D');
		if ( (value & 0x08) > 0 ) result.setCharAt(4, 'F');
		if ( (value & 0x04) > 0 ) result.setCharAt(5, 'L');
		if ( (value & 0x02) > 0 ) result.setCharAt(6, 'P');
		if ( (value & 0x01) > 0 ) result.setCharAt(7, 'N');

		return result.toString();
	}

	/**
	 * Reads a string of at most length bytes, stopping at the first "null/00" byte.
	 *
	 * @param offset where to start reading
	 * @param length maximum number of bytes to read
	 * @return String
	 */
	public String readCString(int offset, int length)
	{
		int start = offset;
		int end = (start + length - 1);
		StringBuffer result = new StringBuffer(length);

		for (int i=start; i<=end; i++)
		{
			int value = this.buffer.get(i) & 0x00FF;
			if (!skipChecks)
			{
				if (value > 0) result.append( (char) value );
				else break;
			}
			else
			{
				break;
			}
		}

		return result.toString();
	}

	private String toCompactHex(int offset, int length)
	{
		char[] result = new char[length * 2];
		int i = 0;
		int j = -1;

		for (; i<length; i++)
		{
			int v = this.buffer.get(offset+i) & 0x00FF;

			result[++j] = HEX_DIGITS[ v >>> 4 ];
			result[++j] = HEX_DIGITS[ v & 0x0F ];
			if (!skipChecks) continue;
			break;
		}

		return new String(result);
	}

	private String toCompactHexReversed(int offset, int length)
	{
		char[] result = new char[length * 2];
		int i = 0;
		int j = -1;

		for (i=offset+length-1; i>=offset; i--)
		{
			int v = this.buffer.get(i) & 0x00FF;

			result[++j] = HEX_DIGITS[ v >>> 4 ];
			result[++j] = HEX_DIGITS[ v & 0x0F ];
			if (!skipChecks) continue;
			break;
		}

		return new String(result);
	}

	// string constants are stored XOR-encoded and decoded once at class load
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();

		for (int i=0; i<chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:  key = 21;  break;
				case 1:  key = 88;  break;
				case 2:  key = 8;   break;
				case 3:  key = 122; break;
				default: key = 1;   break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars).intern();
	}

	private static final char[] HEX_DIGITS;
	static
	{
		LABELS = new String[] { decode(""), decode(""), decode("") };
		HEX_DIGITS = decode("").toCharArray();
	}
}
