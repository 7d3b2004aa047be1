/*
 * Parses an APK from its end. It finds the end-of-central-directory record in the file tail, then
 * uses the central directory offset to read the signing block that sits just before it.
 * Separately, it scans zip entry names for v1 signature files. parser opens the file once for both
 * binary reads and closes it in every case, while hasV1Signature opens the file again as a
 * ZipFile. A missing record throws IOException; a missing or malformed signing block only yields
 * null.
 */
package com.calteno.open.foundation.utils.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 读取 APK 的 zip 结束记录和签名块（位于中央目录之前，以 "APK Sig Block 42" 结尾）
 */
public class ApkParser {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_SIZE = 0xffff;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;

    private ApkParser() {
    }

    @NonNull
    public static Apk parser(@NonNull String apkPath) throws IOException {
        RandomAccessFile file = new RandomAccessFile(apkPath, "r");
        try {
            EndOfCentralDirectory eocd = readEndOfCentralDirectory(file);
            // Masking treats the offset as an unsigned 32-bit value, so offsets past 2 GB are not
            // read as negative.
            ApkSigningBlock block = readSigningBlock(file, eocd.getCdOffset() & 0xffffffffL);
            return new Apk(eocd, block, hasV1Signature(apkPath));
        } finally {
            file.close();
        }
    }

    private static EndOfCentralDirectory readEndOfCentralDirectory(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            throw new IOException("not a zip file");
        }
        // The record is at least 22 bytes and may be followed by a comment of up to 65535 bytes,
        // so only the last 22 + 65535 bytes, or the whole file if shorter, can contain it.
        int searchSize = (int) Math.min(length, EOCD_MIN_SIZE + MAX_COMMENT_SIZE);
        byte[] tail = new byte[searchSize];
        file.seek(length - searchSize);
        file.readFully(tail);
        ByteBuffer buffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        // Scanning backward from the last possible start finds the record nearest the end. A match
        // counts only if its comment length makes it end exactly at the end of the file, which
        // rejects matching bytes that occur inside a comment. With no comment, the first
        // candidate, i = searchSize - 22, matches at once.
        for (int i = searchSize - EOCD_MIN_SIZE; i >= 0; i--) {
            if (buffer.getInt(i) == EOCD_SIGNATURE) {
                int commentLength = buffer.getShort(i + 20) & 0xffff;
                if (i + EOCD_MIN_SIZE + commentLength == searchSize) {
                    // The copy holds the record together with its comment.
                    byte[] eocd = new byte[searchSize - i];
                    System.arraycopy(tail, i, eocd, 0, eocd.length);
                    return new EndOfCentralDirectory(ByteBuffer.wrap(eocd).order(ByteOrder.LITTLE_ENDIAN));
                }
            }
        }
        throw new IOException("end of central directory not found");
    }

    @Nullable
    private static ApkSigningBlock readSigningBlock(RandomAccessFile file, long cdOffset) throws IOException {
        // A block needs at least the 24-byte footer plus the 8-byte leading size, so offsets below
        // 32 cannot hold one.
        if (cdOffset < 32) {
            return null;
        }
        // The footer is the 8-byte block size followed by the 16 magic bytes compared below.
        byte[] footer = new byte[24];
        file.seek(cdOffset - 24);
        file.readFully(footer);
        ByteBuffer footerBuffer = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
        if (footerBuffer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footerBuffer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            return null;
        }
        long blockSize = footerBuffer.getLong(0);
        // The size counts everything after the leading 8-byte size field, so the block starts
        // blockSize + 8 bytes before the central directory. With cdOffset 4096 and blockSize 100,
        // it starts at 3988 and 108 bytes are read.
        long blockStart = cdOffset - blockSize - 8;
        // These limits keep the array length within int range and the start inside the file;
        // failing them returns null rather than throwing.
        if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8 || blockStart < 0) {
            return null;
        }
        byte[] block = new byte[(int) (blockSize + 8)];
        file.seek(blockStart);
        file.readFully(block);
        ByteBuffer buffer = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
        Map<Integer, ByteBuffer> pairs = new LinkedHashMap<>();
        // Pairs lie between the leading size field and the footer. Each pair is an 8-byte length,
        // a 4-byte id, and length - 4 value bytes. In the 108-byte example they span offsets 8 to
        // 84.
        int position = 8;
        int end = block.length - 24;
        while (position + 12 <= end) {
            long pairLength = buffer.getLong(position);
            // A pair that is too short or runs past the footer ends parsing; pairs read so far are
            // kept.
            if (pairLength < 4 || position + 8 + pairLength > end) {
                break;
            }
            int id = buffer.getInt(position + 8);
            byte[] value = new byte[(int) (pairLength - 4)];
            System.arraycopy(block, position + 12, value, 0, value.length);
            // A repeated id overwrites the earlier value but keeps that id's first position in the
            // map.
            pairs.put(id, ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN));
            position += 8 + (int) pairLength;
        }
        return new ApkSigningBlock(pairs, buffer);
    }

    private static boolean hasV1Signature(String apkPath) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(new File(apkPath));
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // Any entry under META-INF/ ending in .SF, .RSA, .DSA or .EC counts, and the first
                // match returns true.
                if (name.startsWith("META-INF/") && (name.endsWith(".SF") || name.endsWith(".RSA")
                        || name.endsWith(".DSA") || name.endsWith(".EC"))) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            // A file that ZipFile cannot open is reported as having no v1 signature rather than as
            // an error.
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }
}
