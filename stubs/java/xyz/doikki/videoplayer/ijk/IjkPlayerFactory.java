// Stand-in for dkplayer's player-ijk IjkPlayerFactory (ijkplayer and its native libraries are not
// served): create() hands on to dkplayer's served AndroidMediaPlayerFactory.
package xyz.doikki.videoplayer.ijk;

import android.content.Context;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory<AbstractPlayer> {

    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public AbstractPlayer createPlayer(Context context) {
        // Returns a MediaPlayer-backed player, not the IjkPlayer that dkplayer's factory builds.
        return AndroidMediaPlayerFactory.create().createPlayer(context);
    }
}
