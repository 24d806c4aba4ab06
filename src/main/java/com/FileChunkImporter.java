/*
 * Reads one region of a file in buffers of 16 fixed-size records, decodes the entries inside each
 * matching record and inserts one row per entry through a caller-supplied PreparedStatement,
 * committing in batches. The constructor sizes the buffer to 16 records, picks its byte order and
 * wraps it in the BufferReader that importChunk reads through. importChunk seeds two running
 * counters from its arguments and advances them per row, and callers read the final values back
 * through getKeyCounter and getRefCounter. Building an instance while ArchiveApi.refCount is
 * nonzero raises the shared BaseTask flag, changing how every task parses afterwards.
 */
package com;

import com.drabedor.ArchiveApi;
import com.drabedor.BufferReader;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.PreparedStatement;

class FileChunkImporter extends BaseTask {
    /**
     * Bytes per chunk; chunkIndex times this gives the chunk's start offset in the file.
     */
    private long chunkSize;
    private int recordSize;
    private int groupId;
    /**
     * Group reference number, advanced once each time a group of entries completes.
     */
    private long refCounter;
    /**
     * Per-row key, advanced by one for every row added.
     */
    private long keyCounter;
    private Connection connection;
    private PreparedStatement statement;
    private BufferReader reader;
    private ByteBuffer buffer;
    private boolean bigEndian;

    protected FileChunkImporter(int groupId, Connection connection, PreparedStatement statement, int recordSize, boolean bigEndian, long chunkSize) {
        this.connection = connection;
        this.statement = statement;
        this.groupId = groupId;
        this.recordSize = recordSize;
        this.bigEndian = bigEndian;
        this.chunkSize = chunkSize;
        this.buffer = ByteBuffer.allocate(16 * this.recordSize);
        // Big-endian is used only when flag is 0 and bigEndian is set; every other case reads
        // little-endian.
        if (BaseTask.flag == 0 && this.bigEndian) {
            this.buffer.order(ByteOrder.BIG_ENDIAN);
        }
        else {
            this.buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        this.reader = new BufferReader(this.buffer);
        // The flag is static and only ever increments here, so the mode change is global and stays
        // in effect.
        if (ArchiveApi.refCount != 0) {
            ++BaseTask.flag;
        }
    }

    protected long getKeyCounter() {
        return this.keyCounter;
    }

    protected long getRefCounter() {
        return this.refCounter;
    }

    /**
     * Scans one chunk, stopping at the first record whose key differs from recordKey or whose type
     * byte is not 12, then flushes and returns true; unusedLong and unusedInt are never read.
     */
    protected boolean importChunk(final long recordKey, final long unusedLong, final long chunkIndex, final long keyCounter, final long refCounter, final long ownerId, final String path, final int unusedInt) throws Exception {
        // Sampled once, so the mode cannot switch partway through a chunk.
        final int flag = BaseTask.flag;
        this.keyCounter = keyCounter;
        this.refCounter = refCounter;
        long chunk = 0L;
        RandomAccessFile randomAccessFile = new RandomAccessFile(path, "r");
        final FileChannel channel = randomAccessFile.getChannel();
        int groupPosition = 1;
        int pending = 0;
        // Buffer loads per chunk, chunkSize / recordSize / 16; e.g. chunkSize 65536 and recordSize
        // 256 give 65536 / 256 = 256, then 256 / 16 = 16 loads of 4096 bytes.
        final int chunkCount = (int)(this.chunkSize / (this.buffer.capacity() / 16)) / 16;
        chunks:
        while (chunk < chunkCount) {
            // Chunk start plus one buffer length per load already done, so the loads tile the
            // chunk without gaps or overlap.
            channel.position(this.chunkSize * chunkIndex + chunk++ * this.buffer.capacity());
            // clear resets the position so the read fills the buffer from index 0, where the
            // record offsets below are measured.
            this.buffer.clear();
            channel.read(this.buffer);
            if (flag != 0) {
                // keeps reading until the first record carries the key, then moves to the next chunk
                while (this.reader.readUnsignedInt(8) != recordKey) {
                    channel.read(this.buffer);
                }
                continue;
            }
            for (int record = 0; record < 16; record++) {
                final int base = record * this.recordSize;
                // stop at the first record with another key or type
                if (this.reader.readUnsignedInt(8 + base) != recordKey || this.reader.readUnsignedByte(2 + base) != 12) {
                    // Leaves both loops, skipping the chunk's remaining loads and going straight
                    // to the final flush.
                    break chunks;
                }
                /**
                 * A record's body starts 32 bytes in, and its entry count is the unsigned short at
                 * body + 4.
                 */
                final int entryCount = this.reader.readUnsignedShort(32 + base + 4);
                /**
                 * The low four bits of the byte at body + 6 give how many consecutive entries
                 * share one reference number.
                 */
                final int groupSize = this.reader.readUnsignedByte(32 + base + 6) & 0xF;
                /**
                 * Entries start at body + 12 and take 8 bytes each: a 4-byte value, a 2-byte code,
                 * a flags byte and a kind byte.
                 */
                int position = 32 + base + 12;
                for (int j = 0; j < entryCount; j++) {
                    final long entryValue = this.reader.readUnsignedInt(position);
                    position += 4;
                    final int entryCode = this.reader.readUnsignedShort(position);
                    position += 2;
                    final int entryFlags = this.reader.readUnsignedByte(position);
                    final int entryKind = this.reader.readUnsignedByte(++position);
                    ++position;
                    this.statement.setInt(1, this.groupId);
                    this.statement.setLong(2, recordKey);
                    // Places groupId above bit 24 and adds recordKey; e.g. groupId 2 and recordKey
                    // 5 give (2 << 24) + 5 = 33554437.
                    this.statement.setLong(3, ((long)this.groupId << 24) + recordKey);
                    this.statement.setLong(4, ownerId);
                    this.statement.setLong(5, this.keyCounter++);
                    // groupPosition runs from 1 up to groupSize and carries across records; with
                    // groupSize 3, three entries get positions 0, 1, 2 under one reference, and
                    // the third advances refCounter. A groupSize of 0 never matches, so refCounter
                    // stays fixed.
                    if (groupPosition == groupSize) {
                        this.statement.setLong(6, this.refCounter++);
                        this.statement.setInt(7, groupPosition - 1);
                        groupPosition = 0;
                    }
                    else {
                        this.statement.setLong(6, this.refCounter);
                        this.statement.setInt(7, groupPosition - 1);
                    }
                    ++groupPosition;
                    this.statement.setLong(8, entryCode);
                    this.statement.setLong(9, entryValue);
                    this.statement.setInt(10, entryFlags);
                    this.statement.setInt(11, entryKind);
                    // Parameters 12 and 13 are set to 1 for every row.
                    this.statement.setInt(12, 1);
                    this.statement.setShort(13, (short)1);
                    this.statement.addBatch();
                    ++pending;
                    // The flush runs once pending passes 500, so every 501 rows.
                    if (pending > 500) {
                        this.statement.executeBatch();
                        this.connection.commit();
                        pending = 0;
                    }
                }
            }
        }
        // Runs however the scan ended, sending any rows still below the threshold.
        this.statement.executeBatch();
        this.connection.commit();
        // Close failures are ignored, so an import whose rows were all committed still returns
        // true.
        try {
            channel.close();
            randomAccessFile.close();
        }
        catch (Exception ex) {}
        return true;
    }
}
