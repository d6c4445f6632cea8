/*
 * Random-access byte source for a player; IjkPlayer adapts it to its engine, and close comes from
 * Closeable.
 */
package com.cmcm.kvideoview.player;

import java.io.Closeable;
import java.io.IOException;

public interface MediaDataSource2 extends Closeable {

    int readAt(long position, byte[] buffer, int offset, int count) throws IOException;

    long getSize() throws IOException;
}
