/*
 * Always hands back a new SystemMediaPlayer as the MediaPlayerInterface implementation.
 */
package com.cmcm.kvideoview.player;

public class PlayerFactory {
    public static MediaPlayerInterface createPlayer() {
        return new SystemMediaPlayer();
    }
}
