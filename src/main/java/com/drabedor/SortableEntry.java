package com.drabedor;

import java.util.Comparator;

/**
 * An entry storage class used to sort entries.
 * <p>
 * Entries are ordered by:
 * <ol>
 * <li>Entry name (ignoring case)</li>
 * <li>Timestamp</li>
 * </ol>
 */
public class SortableEntry implements Comparator
{
	/*
	 * Note: Alias is ignored within compare() and equals().
	 */
	public String alias = null;

	/** The entry identifier */
	public String name = null;

	/** The timestamp of the entry */
	public long timestamp;

	private static final String[] decodedStrings;

	/**
	 * Compares two SortableEntry objects based on their ordering: name, timestamp.
	 * 
	 * @param obj0 first SortableEntry object
	 * @param obj1 second SortableEntry object
	 */
	public int compare(Object obj0, Object obj1)
	{
		SortableEntry f0 = (SortableEntry)obj0;
		SortableEntry f1 = (SortableEntry)obj1;
		int result;
		result = f0.name.compareToIgnoreCase(f1.name);
		if (result == 0)
		{
			result = (f0.timestamp < f1.timestamp) ? -1 : (f0.timestamp == f1.timestamp) ? 0 : 1;
		}
		return result;
	}

	/**
	 * Compares one SortableEntry instance to another in the form of a
	 * <code>java.lang.Object</code>.
	 * 
	 * @param obj0 the object to compare with
	 * @return true if the timestamps are equal and the names are equal ignoring case
	 */
	public boolean equals(Object obj0)
	{
		if (!(obj0 instanceof SortableEntry))
		{
			return false;
		}
		SortableEntry obj1 = (SortableEntry)obj0;
		boolean result;
		result = this.timestamp == obj1.timestamp;
		result = result && name.equalsIgnoreCase(obj1.name);
		/*
		 * Note: alias is not considered as an equality factor.
		 */
		return result;
	}

	/** Returns a hash code consistent with equals() */
	public int hashCode()
	{
		return (int)(this.timestamp ^ this.timestamp >>> 32) + this.name.toLowerCase(java.util.Locale.ROOT).hashCode();
	}

	/** Returns the string representation of this object instance */
	public String toString()
	{
		return new StringBuffer().append(decodedStrings[0]).append(name).append(decodedStrings[1]).append(timestamp).toString();
	}

	/** XORs each character with a rotating five-value key and interns the result */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 78;
					break;
				case 1:
					key = 17;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 24;
					break;
				default:
					key = 80;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static
	{
		decodedStrings = new String[] { decode(""), decode("") };
	}
}
