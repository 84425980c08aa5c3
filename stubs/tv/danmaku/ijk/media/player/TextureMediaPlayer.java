// Stand-in for ijkplayer's TextureMediaPlayer (not served): wraps a player for drawing into a TextureView, passing every call on to it.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class TextureMediaPlayer implements IMediaPlayer {
    private final IMediaPlayer player;

    public TextureMediaPlayer(IMediaPlayer player) {
        this.player = player;
    }

    /**
     * The surface is passed straight through; ijkplayer's TextureMediaPlayer keeps its own
     * SurfaceTexture and forwards a surface only when it holds none.
     */
    @Override public void setSurface(Surface surface) { player.setSurface(surface); }
    @Override public void setVolume(float left, float right) { player.setVolume(left, right); }
    @Override public void setDataSource(String path) throws IOException { player.setDataSource(path); }
    @Override public void setDataSource(Context context, Uri uri) throws IOException { player.setDataSource(context, uri); }
    @Override public void setDataSource(IMediaDataSource mediaDataSource) { player.setDataSource(mediaDataSource); }
    @Override public void prepareAsync() { player.prepareAsync(); }
    @Override public void start() { player.start(); }
    @Override public void pause() { player.pause(); }
    @Override public void stop() { player.stop(); }
    @Override public void reset() { player.reset(); }
    @Override public void release() { player.release(); }
    @Override public boolean isPlaying() { return player.isPlaying(); }
    @Override public long getDuration() { return player.getDuration(); }
    @Override public long getCurrentPosition() { return player.getCurrentPosition(); }
    @Override public void seekTo(long msec) { player.seekTo(msec); }
    @Override public int getVideoWidth() { return player.getVideoWidth(); }
    @Override public int getVideoHeight() { return player.getVideoHeight(); }
    @Override public void setLooping(boolean looping) { player.setLooping(looping); }
    @Override public boolean isLooping() { return player.isLooping(); }
    @Override public ITrackInfo[] getTrackInfo() { return player.getTrackInfo(); }
    @Override public void setOnPreparedListener(OnPreparedListener listener) { player.setOnPreparedListener(listener); }
    @Override public void setOnCompletionListener(OnCompletionListener listener) { player.setOnCompletionListener(listener); }
    @Override public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) { player.setOnBufferingUpdateListener(listener); }
    @Override public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) { player.setOnVideoSizeChangedListener(listener); }
    @Override public void setOnErrorListener(OnErrorListener listener) { player.setOnErrorListener(listener); }
    @Override public void setOnInfoListener(OnInfoListener listener) { player.setOnInfoListener(listener); }
}
