/*
 * Reads one fixed-layout block from a BufferReader and queues each non-empty 76-byte entry as an
 * eleven-parameter insert on a caller-supplied PreparedStatement, committing on the shared
 * Connection. The constructor takes the statement, reader and block size. setOffset places the
 * block inside the reader's buffer before isValid walks it. The static BaseTask flag selects
 * between a checked path, with a header test, empty-slot skipping and batched execution, and a
 * path that executes and commits each row as soon as it is added.
 */
package com;

import com.drabedor.BufferReader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;

class DbRecordImporter extends BaseTask {
    /**
     * Messages printed for a bad header and for insert failures, filled once by the static block
     * at class load.
     */
    private static final String[] strings = new String[4];
    private Connection connection;
    private PreparedStatement statement;
    private BufferReader reader;
    /**
     * Size in bytes of the whole block; it sets how many entries isValid walks.
     */
    private long blockSize;
    private int groupId;
    /**
     * Added to every read in isValid, so it must be set before that call.
     */
    private int offset;
    /**
     * Rows queued since the last executeBatch; as a field it persists across isValid calls.
     */
    private int batchCount;

    protected DbRecordImporter(int groupId, BufferReader reader, Connection connection, PreparedStatement statement, long blockSize) {
        this.groupId = groupId;
        this.reader = reader;
        this.connection = connection;
        this.statement = statement;
        this.blockSize = blockSize;
    }

    protected void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Returns false only when flag is 0 and the header-size byte is not 11; otherwise it returns
     * true even if inserts failed, because each entry's exception is caught and logged.
     */
    protected boolean isValid() {
        long blockId = this.reader.readUnsignedInt(4 + this.offset);
        int headerSize = this.reader.readUnsignedByte(2 + this.offset);
        if (BaseTask.flag == 0) {
            // In checked mode the byte at offset 2 must be 11, and the entry data is then taken to
            // start 32 bytes past the offset whatever that byte held.
            if (headerSize != 11) {
                System.out.println(DbRecordImporter.strings[2] + blockId);
                return false;
            }
            headerSize = 32;
        }
        // These two header words are copied into every row as parameters 3 and 4.
        long firstValue = this.reader.readUnsignedInt(headerSize + this.offset + 20);
        long secondValue = this.reader.readUnsignedInt(headerSize + this.offset + 28);
        // Block size minus 68 header bytes, divided by 76 per entry; e.g. a 4096-byte block gives
        // (4096 - 68) / 76 = 53 entries, with integer division dropping any remainder.
        int recordCount = ((int)this.blockSize - 32 - 36) / 76;
        int position = headerSize + this.offset + 36;
        int index = 0;
        // index++ compares before incrementing, so the body runs exactly recordCount times.
        while (index++ < recordCount) {
            long entryId = this.reader.readUnsignedInt(4 + position);
            if (BaseTask.flag == 0 && entryId == 0L) {
                // empty slot
                position += 76;
            }
            else {
                if (BaseTask.flag == 0) {
                    // In checked mode the stored id is the word at +8; the word at +4 only decides
                    // whether the slot is empty.
                    entryId = this.reader.readUnsignedInt(8 + position);
                }
                final long entryRef = this.reader.readUnsignedInt(12 + position);
                final String entryName = this.reader.readCString(16 + position, 48);
                final long entryFrom = this.reader.readUnsignedInt(64 + position);
                final long entryTo = this.reader.readUnsignedInt(68 + position);
                final int entryType = this.reader.readUnsignedByte(72 + position);
                // Advanced before the insert so a failing insert still leaves position on the next
                // entry.
                position += 76;
                try {
                    this.statement.setInt(1, this.groupId);
                    this.statement.setLong(2, blockId);
                    this.statement.setLong(3, firstValue);
                    this.statement.setLong(4, secondValue);
                    this.statement.setLong(5, entryId);
                    this.statement.setLong(6, entryRef);
                    this.statement.setLong(7, entryFrom);
                    this.statement.setLong(8, entryTo);
                    this.statement.setInt(9, entryType);
                    this.statement.setString(10, entryName);
                    // Parameter 11 is always bound to SQL NULL as a VARCHAR.
                    this.statement.setNull(11, Types.VARCHAR);
                    this.statement.addBatch();
                    ++this.batchCount;
                    if (BaseTask.flag == 0) {
                        // Checked mode defers execution until the count passes 300, so every 301st
                        // row triggers executeBatch and commit and the count restarts at 0.
                        if (this.batchCount <= 300) {
                            continue;
                        }
                        this.batchCount = 0;
                    }
                    this.statement.executeBatch();
                    this.connection.commit();
                    continue;
                }
                catch (Exception ex) {
                    // Logs the block id and first header value, then the exception message; in
                    // checked mode the loop then moves to the next entry.
                    System.out.println(DbRecordImporter.strings[1] + blockId + DbRecordImporter.strings[3] + firstValue);
                    System.out.println(DbRecordImporter.strings[0] + ex.getMessage());
                    if (BaseTask.flag == 0) {
                        continue;
                    }
                }
                // Reached only when flag is nonzero and the insert threw; position moves a further
                // 76 bytes and the loop ends.
                position += 76;
                if (BaseTask.flag != 0) {
                    break;
                }
            }
        }
        return true;
    }

    /**
     * XORs each char with a mask that cycles every five positions (63, 58, 88, 59, 34) and interns
     * the result; applying it twice returns the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 59;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }

    static {
        // Runs once when the class loads, before any message is printed.
        DbRecordImporter.strings[0] = decode("");
        DbRecordImporter.strings[1] = decode("");
        DbRecordImporter.strings[2] = decode("");
        DbRecordImporter.strings[3] = decode("");
    }
}
