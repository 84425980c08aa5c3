// Stand-in for ijkplayer's IjkMediaPlayer (not served, native decoder): decodes no picture, reads the media's length and size through the platform's MediaMetadataRetriever and runs a playback clock through prepare, start, pause, seek and completion, calling the listeners set.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    private String path;
    private Context context;
    private Uri uri;
    private IMediaDataSource mediaDataSource;
    private Surface surface;
    private boolean looping;
    // Bumped by reset/release so that work posted for an earlier source is dropped.
    private int generation;
    private boolean prepared;
    private boolean playing;
    private boolean completed;
    private boolean rendered;
    private long duration;
    private long position;
    private long startedAt;
    private int width;
    private int height;
    private final List<ITrackInfo> tracks = new ArrayList<>();
    private final int[] selectedTracks = {-1, -1, -1};

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (looping) {
                position = 0;
                startedAt = SystemClock.uptimeMillis();
                handler.postDelayed(this, duration);
                return;
            }
            playing = false;
            completed = true;
            position = duration;
            if (onCompletion != null) onCompletion.onCompletion(IjkMediaPlayer.this);
        }
    };

    public IjkMediaPlayer() {
    }

    /** Decoder and demuxer options: the stand-in decodes nothing, so none changes what it does. */
    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    /**
     * The surface is only stored and never drawn into, whereas ijkplayer renders decoded video
     * frames onto it.
     */
    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Volume is ignored here, since this stub plays no sound; ijkplayer's IjkMediaPlayer applies
     * the left and right volume to its audio output.
     */
    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setDataSource(String path) throws IOException {
        this.path = path;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
        this.mediaDataSource = mediaDataSource;
    }

    @Override
    public void prepareAsync() {
        final int token = generation;
        if (path == null && uri == null && mediaDataSource == null) {
            throw new IllegalStateException("no data source");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    openSource(retriever);
                    final long length = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    final int w = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    final int h = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    final boolean audio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) != null;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (token == generation) onSourceRead(length, w, h, audio);
                        }
                    });
                } catch (final RuntimeException | IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (token == generation) fail(MEDIA_ERROR_UNKNOWN);
                        }
                    });
                } finally {
                    try {
                        retriever.release();
                    } catch (IOException | RuntimeException ignored) {
                    }
                }
            }
        }, "IjkMediaPlayer-prepare").start();
    }

    private void openSource(MediaMetadataRetriever retriever) throws IOException {
        if (mediaDataSource != null) {
            final IMediaDataSource source = mediaDataSource;
            retriever.setDataSource(new MediaDataSource() {
                @Override
                public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                    return source.readAt(position, buffer, offset, size);
                }

                @Override
                public long getSize() throws IOException {
                    return source.getSize();
                }

                @Override
                public void close() throws IOException {
                    source.close();
                }
            });
        } else if (uri != null) {
            retriever.setDataSource(context, uri);
        } else if (path.contains("://") && !path.startsWith("file://")) {
            retriever.setDataSource(path, new HashMap<String, String>());
        } else {
            retriever.setDataSource(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
        }
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void onSourceRead(long length, int w, int h, boolean audio) {
        duration = length;
        width = w;
        height = h;
        tracks.clear();
        // At most one video and one audio track are listed, built from the retriever's metadata;
        // ijkplayer lists every stream its demuxer finds, subtitles included.
        if (w > 0 && h > 0) tracks.add(new Track(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO));
        if (audio) tracks.add(new Track(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO));
        for (int i = 0; i < tracks.size(); i++) {
            int type = tracks.get(i).getTrackType();
            if (selectedTracks[type] < 0) selectedTracks[type] = i;
        }
        prepared = true;
        position = 0;
        // Buffering is reported once as 100 percent when the source has been read, where ijkplayer
        // reports progress repeatedly as data arrives.
        if (onBufferingUpdate != null) onBufferingUpdate.onBufferingUpdate(this, 100);
        // The sample aspect ratio is always given as 1:1 here; ijkplayer passes the stream's real
        // ratio.
        if (onVideoSizeChanged != null && w > 0 && h > 0) onVideoSizeChanged.onVideoSizeChanged(this, w, h, 1, 1);
        if (onPrepared != null) onPrepared.onPrepared(this);
    }

    private void fail(int what) {
        playing = false;
        prepared = false;
        handler.removeCallbacks(completion);
        // The extra code is always 0 in this stub; ijkplayer passes the decoder's own error
        // detail.
        boolean handled = onError != null && onError.onError(this, what, 0);
        if (!handled && onCompletion != null) onCompletion.onCompletion(this);
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        if (completed) {
            // Starting again after the end plays from the beginning.
            completed = false;
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        // Rendering start is announced on the first start without any frame drawn; ijkplayer sends
        // it once the first decoded frame is shown.
        if (!rendered) {
            rendered = true;
            final int token = generation;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (token == generation && onInfo != null) onInfo.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        // An unknown length (live streams, or media whose length cannot be read) plays until stopped.
        if (playing && duration > 0) handler.postDelayed(completion, Math.max(0, duration - position));
    }

    @Override
    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
        completed = false;
    }

    @Override
    public void reset() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        path = null;
        context = null;
        uri = null;
        mediaDataSource = null;
        prepared = playing = completed = rendered = false;
        duration = position = 0;
        width = height = 0;
        tracks.clear();
        selectedTracks[0] = selectedTracks[1] = selectedTracks[2] = -1;
    }

    @Override
    public void release() {
        reset();
        surface = null;
        onPrepared = null;
        onCompletion = null;
        onBufferingUpdate = null;
        onVideoSizeChanged = null;
        onError = null;
        onInfo = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getDuration() {
        return prepared ? duration : 0;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) return position;
        // The position comes from elapsed uptime since start, not from decoded frames, so it
        // advances even when nothing could be decoded.
        long now = position + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override
    public void seekTo(long msec) {
        if (!prepared) return;
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        completed = false;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        final int token = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token == generation && onInfo != null) onInfo.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_SEEK_RENDERING_START, 0);
            }
        });
    }

    @Override
    public int getVideoWidth() {
        return width;
    }

    @Override
    public int getVideoHeight() {
        return height;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return tracks.toArray(new ITrackInfo[0]);
    }

    /**
     * Selection is only recorded in selectedTracks; ijkplayer switches the stream its decoder
     * plays.
     */
    public void selectTrack(int track) {
        if (track >= 0 && track < tracks.size()) selectedTracks[tracks.get(track).getTrackType()] = track;
    }

    public void deselectTrack(int track) {
        if (track >= 0 && track < tracks.size() && selectedTracks[tracks.get(track).getTrackType()] == track) {
            selectedTracks[tracks.get(track).getTrackType()] = -1;
        }
    }

    public int getSelectedTrack(int trackType) {
        return trackType >= 0 && trackType < selectedTracks.length ? selectedTracks[trackType] : -1;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChanged = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    private static final class Track implements ITrackInfo {
        private final int type;

        Track(int type) {
            this.type = type;
        }

        @Override
        public int getTrackType() {
            return type;
        }
    }
}
