/*
 * Wraps one MediaPlayer that plays a looping audio stream from a Context and Uri. load hands both
 * to prepare, which points the player at the source and starts asynchronous preparation.
 * preparedListener then starts playback, so no separate start call is needed. The Context and Uri
 * of the last load are kept so reload can replay them. reset clears the Uri, and release also
 * drops the player, which the next load rebuilds through setupPlayer. Completion and error codes
 * reach the single PlayerListener set through setListener.
 */
package com.cmcm.common.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public final class AudioPlayer
{
    private MediaPlayer player;
    /**
     * Set by mute and unmute; volatile so isMuted sees the latest value when it is read from
     * another thread.
     */
    private volatile boolean muted = false;
    private Context context;
    private Uri dataUri;
    private PlayerListener listener;

    public AudioPlayer()
    {
        setupPlayer();
    }

    /**
     * prepare installs this listener in place of the one set in setupPlayer, so it also forwards
     * errors to PlayerListener.onError. Returning false lets MediaPlayer
     * go on to call its OnCompletionListener.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener()
    {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
            if (listener != null)
            {
                listener.onError(what, extra);
            }
            return false;
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener()
    {
        @Override
        public void onPrepared(MediaPlayer player)
        {
            // Starts playback as soon as prepareAsync finishes; the isPlaying check keeps start
            // from being called on a player that is already running.
            if (player != null && (!player.isPlaying()))
            {
                player.start();
            }
        }
    };



    private void prepare(Context context, Uri uri) throws IOException, IllegalStateException
    {
        // Locks this, as reload, reset, release, pause and getPosition do, so a load cannot
        // interleave with teardown of the same player.
        synchronized (this)
        {
            // A null Context or Uri makes this a no-op, which is why reload does nothing after
            // reset or release has cleared the stored Uri.
            if (context == null || uri == null)
            {
                return;
            }
            if (player == null)
            {
                setupPlayer();
            }
            // Only a playing player is stopped and reset here. A paused or prepared one still
            // holds a source, so setDataSource throws IllegalStateException and the catch below
            // resets and retries once.
            if (player.isPlaying())
            {
                player.stop();
                player.reset();
            }
            this.dataUri = uri;
            this.context = context;
            
            try {
                player.setDataSource(context, uri);
            } catch (IllegalStateException e) {
                player.reset();
                player.setDataSource(context, uri);
            }
            // The listeners are attached before prepareAsync so the prepared and error callbacks
            // are in place when preparation reports back.
            player.setOnErrorListener(errorListener);
            player.setOnPreparedListener(preparedListener);
            player.prepareAsync();
        }
    }

    /**
     * Looping is on by default, so onCompletion is only reached after setLooping(false).
     */
    private void setupPlayer()
    {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(true);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                if (listener != null)
                {
                    listener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                if (listener != null)
                {
                    listener.onError(what, extra);
                }
                return false;
            }
        });
    }


    public boolean isPlaying()
    {
        return player != null ? player.isPlaying() : false;
    }

    public void mute()
    {
        if (player == null)
        {
            return;
        }
        this.muted = true;
        player.setVolume(0, 0);
    }

    public void pause()
    {
        synchronized (this)
        {
            if (player == null)
            {
                return;
            }
            player.pause();
        }
    }

    public void release()
    {
        synchronized (this)
        {
            if (player == null)
            {
                return;
            }
            // stop throws IllegalStateException in states such as idle, so it is attempted and the
            // exception is ignored; reset and release still run.
            try
            {
                this.player.stop();
            } catch (IllegalStateException e)
            {
            }
            this.player.reset();
            this.player.release();
            // With the player null the other methods return early until load recreates it through
            // setupPlayer.
            this.player = null;
            this.context = null;
            this.dataUri = null;
        }
    }

    public void unmute()
    {
        if (this.player == null)
        {
            return;
        }
        this.muted = false;
        this.player.setVolume(1, 1);
    }

    public void reload()
    {
        synchronized (this)
        {
            // Replays the stored Context and Uri; the monitor is reentrant, so the nested
            // synchronized block in prepare does not block this thread.
            this.load(this.context, this.dataUri);
        }
    }

    public void reset()
    {
        synchronized (this)
        {
            if (player == null)
            {
                return;
            }
            try
            {
                this.player.stop();
            } catch (IllegalStateException e)
            {
            }
            this.player.reset();
            // The Context is kept but the Uri is cleared, so reload after reset does nothing until
            // load is called with a new Uri.
            this.dataUri = null;
        }
    }

    public void load(Context context, Uri uri)
    {
        // Exceptions from prepare are printed and swallowed, so callers get no signal from this
        // method itself.
        try
        {
            this.prepare(context, uri);
        } catch (IOException e)
        {
            e.printStackTrace();
        }catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Position in milliseconds, or 0 once the player has been released.
     */
    public long getPosition()
    {
        synchronized (this)
        {
            if (player == null)
            {
                return 0;
            }
            return player.getCurrentPosition();
        }
    }

    public void setLooping(boolean looping)
    {
        // Applies only to the current player; a player rebuilt by setupPlayer after release starts
        // out looping again.
        if (this.player != null)
        {
            this.player.setLooping(looping);
        }
    }

    /**
     * what and extra are passed through unchanged from MediaPlayer's OnErrorListener.
     */
    public interface PlayerListener
    {
        void onCompletion();

        void onError(int what, int extra);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public boolean isMuted() {
        return muted;
    }
}
