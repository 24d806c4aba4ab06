/*
 * Imports a raw image into a JDBC database in two passes. It runs schema.sql, maps the file
 * read-only and gives each full block to DbRecordImporter, along with the insert statement it then
 * executes as one batch and commits. Only when a key and owner id are given does it also give each
 * full chunk to FileChunkImporter. It ends by printing both tables' row counts.
 */
package com;

import com.drabedor.BufferReader;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Scanner;

/**
 * Imports a disk image's directory blocks, and with a key its chunk records, into the database.
 * Usage: Main &lt;jdbc-url&gt; &lt;image&gt; &lt;group-id&gt; [&lt;key&gt; &lt;owner-id&gt;]
 * with -DbigEndian (default false), -DblockSize (default 4096) and -DchunkSize (default 1048576).
 */
public class Main {
    public static void main(String[] args) throws Exception {
        // Three arguments import directory blocks only, and five add the key and owner id for the
        // chunk pass. Any other count exits with status 2.
        if (args.length != 3 && args.length != 5) {
            System.err.println("usage: Main <jdbc-url> <image> <group-id> [<key> <owner-id>]");
            System.exit(2);
        }
        boolean bigEndian = Boolean.getBoolean("bigEndian");
        int blockSize = Integer.getInteger("blockSize", 4096);
        long chunkSize = Long.getLong("chunkSize", 1048576L);
        int groupId = Integer.parseInt(args[2]);

        Connection connection = DriverManager.getConnection(args[0]);
        connection.setAutoCommit(false);
        Statement statement = connection.createStatement();
        // The \A delimiter makes next() return the whole resource as one string, which is run as a
        // single statement.
        statement.execute(new Scanner(Main.class.getResourceAsStream("/schema.sql"), "UTF-8").useDelimiter("\\A").next());
        connection.commit();

        RandomAccessFile file = new RandomAccessFile(args[1], "r");
        long imageSize = file.length();
        ByteBuffer image = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, imageSize);
        image.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        PreparedStatement records = connection.prepareStatement("INSERT INTO db_record VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        DbRecordImporter recordImporter = new DbRecordImporter(groupId, new BufferReader(image), connection, records, blockSize);
        // Only whole blocks are visited. With 4096-byte blocks and a 10000-byte image, offsets 0
        // and 4096 are read and the trailing 1808 bytes are skipped.
        for (int offset = 0; offset + blockSize <= imageSize; offset += blockSize) {
            recordImporter.setOffset(offset);
            recordImporter.isValid();
        }
        records.executeBatch();
        connection.commit();

        if (args.length == 5) {
            PreparedStatement chunks = connection.prepareStatement("INSERT INTO file_chunk VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            FileChunkImporter chunkImporter = new FileChunkImporter(groupId, connection, chunks, blockSize, bigEndian, chunkSize);
            // Chunks follow the same whole-unit rule: a 32-block image of 256-byte blocks with
            // 4096-byte chunks gives chunk indexes 0 and 1.
            for (long chunkIndex = 0; (chunkIndex + 1) * chunkSize <= imageSize; chunkIndex++) {
                chunkImporter.importChunk(Long.parseLong(args[3]), 0L, chunkIndex, chunkImporter.getKeyCounter(),
                        chunkImporter.getRefCounter(), Long.parseLong(args[4]), args[1], 0);
            }
        }

        for (String table : new String[] { "db_record", "file_chunk" }) {
            ResultSet count = statement.executeQuery("SELECT COUNT(*) FROM " + table);
            count.next();
            System.out.println(table + ": " + count.getLong(1) + " rows");
        }
        file.close();
        connection.close();
    }
}
