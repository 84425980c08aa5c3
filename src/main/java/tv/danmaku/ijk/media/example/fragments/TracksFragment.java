/*
 * Declares only the contract a host implements to list, read and change the video's tracks;
 * IjkVideoView has matching track methods the host can call through to.
 */
package tv.danmaku.ijk.media.example.fragments;

import androidx.fragment.app.Fragment;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Track choice of the playing video; its host answers through {@link TrackCallback}.
 */
public class TracksFragment extends Fragment {

    public interface TrackCallback {
        ITrackInfo[] getTrackInfo();

        int getSelectedTrack(int trackType);

        void selectTrack(int stream);

        void deselectTrack(int stream);
    }
}
