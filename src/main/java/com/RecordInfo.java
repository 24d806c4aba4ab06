/*
 * Plain holder of a record's name, offset, page count, flags and timestamp.
 */
package com;

public class RecordInfo {
    public String name;
    public long offset;
    public int pageCount;
    public int flags;
    public long timestamp;

    public RecordInfo() {
        this.name = null;
    }
}
