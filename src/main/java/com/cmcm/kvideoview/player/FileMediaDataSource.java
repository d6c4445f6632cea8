/*
 * Serves a local file to a media player through MediaDataSource2, hiding a three-byte leading
 * marker when present. getSize opens the file lazily, checks whether its first three bytes equal
 * HEADER_MAGIC and records the length. readAt shifts each position past that marker and, for
 * marked files, passes the bytes read to MediaTools.ve with the caller's position. readAt returns
 * 0 until getSize has opened the file, so getSize must run first; close drops the open file and
 * the source, after which getSize returns 0.
 */
package com.cmcm.kvideoview.player;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileMediaDataSource implements MediaDataSource2 {
    public static final int HEADER_LENGTH = 3;
    public static final int HEADER_MAGIC = 0xAABBCC;// 11189196
    private File sourceFile;
    private RandomAccessFile randomAccessFile;
    private long fileLength;
    private boolean hasHeader = false;
    private Context appContext;

    public FileMediaDataSource(Context context, File file) {
        appContext = context.getApplicationContext();
        sourceFile = file;
    }

    private boolean checkHeader(RandomAccessFile file) throws IOException {
        byte[] header = new byte[HEADER_LENGTH];
        file.seek(0);
        file.read(header, 0, HEADER_LENGTH);
        // Big-endian assembly of the three bytes into one int, so bytes 0xAA 0xBB 0xCC give
        // 0xAABBCC.
        int magic = ((header[0] & 0xff) << 16) | ((header[1] & 0xff) << 8) | (header[2] & 0xff);
        return magic == HEADER_MAGIC;
    }

    @Override
    public void close() throws IOException {
        if (null != randomAccessFile) {
            randomAccessFile.close();
            randomAccessFile = null;
        }
        sourceFile = null;
    }

    @Override
    public long getSize() throws IOException {
        if (null == sourceFile) {
            return 0L;
        }
        if (null == randomAccessFile) {
            RandomAccessFile file = new RandomAccessFile(sourceFile, "r");
            hasHeader = checkHeader(file);
            fileLength = file.length();
            randomAccessFile = file;
        }
        // With the marker, a 1003-byte file reports a size of 1000.
        return hasHeader ? fileLength - 3 : fileLength;
    }

    @Override
    public int readAt(long pos, byte[] buffer, int offset, int size) throws IOException {
        if (null == randomAccessFile) {
            return 0;
        }
        long readPos = hasHeader ? (pos + HEADER_LENGTH) : pos;
        if (readPos >= fileLength) {
            return -1;
        }
        // Clamps the read to the end of file: with fileLength 1003 and readPos 1000, a request for
        // 8 bytes becomes 3.
        if (readPos + size >= fileLength) {
            size = (int) (fileLength - readPos);
        }
        randomAccessFile.seek(readPos);
        randomAccessFile.read(buffer, offset, size);
        if (hasHeader) {
            MediaTools.ve(appContext, pos, buffer, offset, size);
        }
        return size;
    }
}
