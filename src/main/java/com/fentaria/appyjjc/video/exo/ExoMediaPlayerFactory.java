/*
 * Factory that hands dkplayer's VideoView an ExoPlayer-backed player; each createPlayer call
 * builds a fresh ExoMediaPlayer for the given context.
 */
package com.fentaria.appyjjc.video.exo;

import android.content.Context;

import xyz.doikki.videoplayer.exo.ExoMediaPlayer;
import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.PlayerFactory;

/**
 * Creates player-exo's ExoMediaPlayer. Typed on AbstractPlayer so VideoView.setPlayerFactory takes
 * it without a cast.
 */
public class ExoMediaPlayerFactory extends PlayerFactory<AbstractPlayer> {

    /**
     * Static helper equivalent to calling the constructor.
     */
    public static ExoMediaPlayerFactory create() {
        return new ExoMediaPlayerFactory();
    }

    @Override
    public AbstractPlayer createPlayer(Context context) {
        return new ExoMediaPlayer(context);
    }
}
