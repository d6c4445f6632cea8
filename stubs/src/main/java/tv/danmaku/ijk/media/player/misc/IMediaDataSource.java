// Stand-in for ijkplayer (tv.danmaku.ijk, a native player that no registry serves): the custom data
// source interface that IjkPlayer adapts its MediaDataSource2 to.
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
