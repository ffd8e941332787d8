/*
 * Plays an intro track once, then a second track on repeat. play creates a player for the intro
 * and prepares it asynchronously, and onPrepared starts it. When the intro finishes, onCompletion
 * releases that player and prepares a fresh looping one for the loop track. stop releases and
 * nulls the player, so the next play starts over from the intro, while play on an existing player
 * resumes it.
 */
package com.talvelix.zerotal.util;

import android.media.MediaPlayer;

import com.talvelix.framework.audio.Music;

import java.io.IOException;

public class PartialLoopMusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private Music introMusic;
    private Music loopMusic;
    private MediaPlayer player;
    private boolean introPlaying;
    
    public PartialLoopMusicPlayer(Music introMusic, Music loopMusic) {
        this.introMusic = introMusic;
        this.loopMusic = loopMusic;
    }
    
    public boolean isStopped() {
        return player == null;
    }
    
    public void play() {
        if (player == null) {
            player = new MediaPlayer();
            preparePlayer(introMusic, false);
            introPlaying = true;
        } else {
            player.start();
        }
    }
    
    public void stop() {
        if (player != null) {
            player.pause();
            player.release();
            player = null;
        }
    }
    
    @Override
    public void onCompletion(MediaPlayer player) {
        // Only the intro triggers the swap; the loop player is set to loop, and this flag is false
        // once it has been created.
        if (introPlaying) {
            player.release();
            this.player = new MediaPlayer();
            preparePlayer(loopMusic, true);
            introPlaying = false;
        }
    }
    
    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }
    
    private void preparePlayer(Music music, boolean isLooping) {
        try {
            player.setDataSource(music.descriptor.getFileDescriptor(),
                    music.descriptor.getStartOffset(), music.descriptor.getLength());
        } catch (IOException e) {
            // Wraps the checked IOException, so a bad descriptor fails play or onCompletion with
            // an unchecked exception.
            throw new RuntimeException(e);
        }
        player.setOnCompletionListener(this);
        player.setOnPreparedListener(this);
        player.setLooping(isLooping);
        player.prepareAsync();
    }
}
