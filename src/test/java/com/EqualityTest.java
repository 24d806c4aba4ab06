/*
 * Checks the equality and ordering rules of SortableEntry, LookupKey and FileKey, building
 * fixtures through helpers that set public fields directly.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabedor.LookupKey;
import com.drabedor.SortableEntry;
import org.junit.Test;

public class EqualityTest {
    private static SortableEntry entry(String name, long timestamp) {
        SortableEntry entry = new SortableEntry();
        entry.name = name;
        entry.timestamp = timestamp;
        return entry;
    }

    private static FileKey fileKey(String name, long version) {
        FileKey key = new FileKey();
        key.name = name;
        key.version = version;
        return key;
    }

    @Test
    public void sortableEntryOrdersByNameThenTimestamp() {
        SortableEntry entry = entry("abc", 2);
        // Names are compared ignoring case before timestamps, so "abc" sorts before "ABD" even
        // though its timestamp, 2, is larger.
        assertTrue(entry.compare(entry, entry("ABD", 1)) < 0);
        // When names differ only in case, the timestamp decides: 2 against 1 gives a positive
        // result.
        assertTrue(entry.compare(entry, entry("ABC", 1)) > 0);
        assertEquals(0, entry.compare(entry, entry("ABC", 2)));
        // Equality needs the same name ignoring case and the same timestamp, and a non-entry
        // argument gives false.
        assertTrue(entry.equals(entry("ABC", 2)));
        assertFalse(entry.equals(entry("abc", 3)));
        assertFalse(entry.equals("abc"));
    }

    @Test
    public void lookupKeyMatchesNameIgnoringCaseAndId() {
        LookupKey key = new LookupKey(7, "Name");
        assertTrue(key.equals(new LookupKey(7, "NAME")));
        // Keys that are equal despite a different name case must also give the same hash code.
        assertEquals(key.hashCode(), new LookupKey(7, "NAME").hashCode());
        assertFalse(key.equals(new LookupKey(8, "Name")));
        assertFalse(key.equals(new LookupKey(7, "Other")));
        assertFalse(key.equals(null));
        assertFalse(key.equals("Name"));
    }

    @Test
    public void fileKeyMatchesNameAndVersion() {
        assertTrue(fileKey("a", 1).equals(fileKey("a", 1)));
        assertFalse(fileKey("a", 1).equals(fileKey("a", 2)));
        assertFalse(fileKey("a", 1).equals(fileKey("b", 1)));
    }
}
