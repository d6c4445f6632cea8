// Stand-in for ijkplayer (tv.danmaku.ijk, a native player that no registry serves): the type of the
// custom library loader that IjkMediaPlayer.loadLibrariesOnce takes (the project passes null).
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
}
