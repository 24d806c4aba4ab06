/*
 * Runs Main end to end against in-memory H2 databases, using a temporary 32-block image written in
 * the chosen byte order, and compares the imported rows as text. run passes the block and chunk
 * sizes through the system properties Main reads. clearProperties removes them after each test so
 * that settings such as bigEndian do not carry over.
 */
package com;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Test;

public class MainTest {
    private static final int BLOCK = 256;

    // chunk 0: two directory blocks and a chunk record block of another key; chunk 1: chunk records of key 42
    private static String writeImage(ByteOrder order) throws Exception {
        // allocate zero-fills the buffer, so unwritten blocks stay zero. With 16-block chunks,
        // blocks 0–2 fall in chunk 0 and blocks 16–18 in chunk 1.
        ByteBuffer image = ByteBuffer.allocate(32 * BLOCK).order(order);
        directoryBlock(image, 0, 100, 10, "alpha", 0, null);
        directoryBlock(image, BLOCK, 101, 20, "beta", 30, "gamma");
        chunkBlock(image, 2 * BLOCK, 41, 1, 1);
        chunkBlock(image, 16 * BLOCK, 42, 3, 2);
        chunkBlock(image, 17 * BLOCK, 42, 1, 2);
        chunkBlock(image, 18 * BLOCK, 43, 1, 2);
        File file = File.createTempFile("image", ".img");
        file.deleteOnExit();
        Files.write(file.toPath(), image.array());
        return file.getPath();
    }

    private static void directoryBlock(ByteBuffer image, int start, int blockId, int firstId, String firstName, int secondId, String secondName) {
        // The byte at offset 2 is 11 here and 12 in chunkBlock. The block id and the next two ids
        // go at offsets 4, 52 and 60, and the two 76-byte entries start at 68.
        image.put(start + 2, (byte) 11).putInt(start + 4, blockId).putInt(start + 52, blockId + 1).putInt(start + 60, blockId + 2);
        entry(image, start + 68, firstId, firstName);
        entry(image, start + 68 + 76, secondId, secondName);
    }

    private static void entry(ByteBuffer image, int position, int id, String name) {
        // A null name leaves the entry slot zeroed, so the first block yields only one row.
        if (name == null) {
            return;
        }
        image.putInt(position + 4, 1).putInt(position + 8, id).putInt(position + 12, id + 1)
                .putInt(position + 64, id + 2).putInt(position + 68, id + 3).put(position + 72, (byte) 5);
        for (int i = 0; i < name.length(); i++) {
            image.put(position + 16 + i, (byte) name.charAt(i));
        }
    }

    private static void chunkBlock(ByteBuffer image, int start, int key, int entryCount, int groupSize) {
        image.put(start + 2, (byte) 12).putInt(start + 8, key).putShort(start + 36, (short) entryCount).put(start + 38, (byte) groupSize);
        for (int i = 0; i < entryCount; i++) {
            int position = start + 44 + 8 * i;
            // Each record value is 1000 + block index × 10 + entry index, so block 16, entry 2
            // gives 1162, and expected rows reveal their source block.
            image.putInt(position, 1000 + start / BLOCK * 10 + i).putShort(position + 4, (short) (i + 1)).put(position + 6, (byte) 3).put(position + 7, (byte) 4);
        }
    }

    private static String run(String url, ByteOrder order, String... more) throws Exception {
        System.setProperty("blockSize", String.valueOf(BLOCK));
        System.setProperty("chunkSize", String.valueOf(16 * BLOCK));
        String[] args = { url, writeImage(order), "7" };
        if (more.length > 0) {
            args = new String[] { args[0], args[1], args[2], more[0], more[1] };
        }
        Main.main(args);
        return url;
    }

    private static String rows(String url, String sql) throws Exception {
        StringBuilder text = new StringBuilder();
        try (Connection connection = DriverManager.getConnection(url)) {
            ResultSet rows = connection.createStatement().executeQuery(sql);
            while (rows.next()) {
                for (int i = 1; i <= rows.getMetaData().getColumnCount(); i++) {
                    text.append(rows.getString(i)).append(i == rows.getMetaData().getColumnCount() ? "\n" : " ");
                }
            }
        }
        return text.toString();
    }

    @After
    public void clearProperties() {
        System.clearProperty("blockSize");
        System.clearProperty("chunkSize");
        System.clearProperty("bigEndian");
    }

    @Test
    public void importsDirectoryBlocks() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after Main closes its connection,
        // so rows can still query it.
        String url = run("jdbc:h2:mem:directory;DB_CLOSE_DELAY=-1", ByteOrder.LITTLE_ENDIAN);
        assertEquals("7 100 101 102 10 11 12 13 5 alpha null\n"
                + "7 101 102 103 20 21 22 23 5 beta null\n"
                + "7 101 102 103 30 31 32 33 5 gamma null\n",
                rows(url, "SELECT * FROM db_record ORDER BY entry_id"));
        // Without key and owner arguments the chunk pass is skipped, yet the table still exists
        // and is empty.
        assertEquals("0\n", rows(url, "SELECT COUNT(*) FROM file_chunk"));
    }

    @Test
    public void importsChunkRecordsBigEndian() throws Exception {
        // Main reads the byte order from this property while writeImage takes it as an argument,
        // so both must agree.
        System.setProperty("bigEndian", "true");
        String url = run("jdbc:h2:mem:chunk;DB_CLOSE_DELAY=-1", ByteOrder.BIG_ENDIAN, "42", "9");
        assertEquals("3\n", rows(url, "SELECT COUNT(*) FROM db_record"));
        // Only key 42 is imported: three records from block 16 and one from block 17. Key 41 in
        // block 2 and key 43 in block 18 give no rows, and key_counter runs from 0 to 3 across
        // both blocks.
        assertEquals("7 42 117440554 9 0 0 0 1 1160 3 4 1 1\n"
                + "7 42 117440554 9 1 0 1 2 1161 3 4 1 1\n"
                + "7 42 117440554 9 2 1 0 3 1162 3 4 1 1\n"
                + "7 42 117440554 9 3 1 1 1 1170 3 4 1 1\n",
                rows(url, "SELECT * FROM file_chunk ORDER BY key_counter"));
    }
}
