// Stand-in for ijkplayer (tv.danmaku.ijk, a native player that no registry serves). Its engine is
// native code (libijkplayer.so and friends) that is not part of this build, so this player plays
// nothing: creating one, or loading or configuring its libraries, throws UnsatisfiedLinkError, as
// a device without those libraries would. IjkPlayer.create() then falls back to SystemMediaPlayer.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public final class IjkMediaPlayer extends AbstractMediaPlayer {
    public static final int IJK_LOG_SILENT = 8;

    private static UnsatisfiedLinkError unavailable() {
        return new UnsatisfiedLinkError("ijkplayer is a native player whose libraries are not in this build: it plays nothing here");
    }

    public IjkMediaPlayer() {
        throw unavailable();
    }

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        throw unavailable();
    }

    public static void native_setLogLevel(int level) {
        throw unavailable();
    }

    @Override
    public void setDataSource(IMediaDataSource dataSource) {
        throw unavailable();
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        throw unavailable();
    }

    @Override
    public long getDuration() {
        throw unavailable();
    }

    @Override
    public boolean isLooping() {
        throw unavailable();
    }

    @Override
    public boolean isPlaying() {
        throw unavailable();
    }

    @Override
    public void pause() {
        throw unavailable();
    }

    @Override
    public void prepareAsync() {
        throw unavailable();
    }

    @Override
    public void release() {
        throw unavailable();
    }

    @Override
    public void reset() {
        throw unavailable();
    }

    @Override
    public void setLooping(boolean looping) {
        throw unavailable();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        throw unavailable();
    }

    @Override
    public void setSurface(Surface surface) {
        throw unavailable();
    }

    @Override
    public void setVolume(float left, float right) {
        throw unavailable();
    }

    @Override
    public void start() {
        throw unavailable();
    }

    @Override
    public void stop() {
        throw unavailable();
    }

    @Override
    public void seekTo(long msec) {
        throw unavailable();
    }
}
