/*
 * Copies char and byte streams through a fixed buffer, and reads a whole byte stream into a
 * String. None of the methods closes the streams passed in.
 */
package com.cmcm.permission.sdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {

    public static final void copyChars(Reader from, Writer to, int bufferSize) throws IOException {
        // bufferSize must be positive. With a zero-length buffer, read returns 0, never -1, so the
        // loop does not end.
        char[] buffer = new char[bufferSize];
        int n;
        while ((n = from.read(buffer)) != -1) {
            to.write(buffer, 0, n);
        }
    }

    public static final void copyBytes(InputStream from, OutputStream to, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int n;
        while ((n = from.read(buffer)) != -1) {
            to.write(buffer, 0, n);
        }
    }


    public static final String readStreamToString(InputStream from) throws IOException {
        StringWriter baos = null;
        try {
            int headContentLength = from.available();
            // available() only sizes the writer's initial buffer, falling back to 16 when it
            // reports nothing. Bytes are decoded with the platform default charset.
            int size = headContentLength > 0 ? headContentLength : 0x10;
            baos = new StringWriter(size);
            copyChars(new InputStreamReader(from), baos, 1024);
            return baos.toString();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
