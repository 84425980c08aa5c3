/*
 * Full-screen activity that plays the video whose URI arrives as intent data, through a
 * VideoPlayer rendered onto a TextureView. onCreate sets up the player, muted when the query has
 * mute=1, then sets the data source and starts prepare. The output surface is attached only later,
 * when the TextureView reports its SurfaceTexture, and it is detached when that texture is
 * destroyed. The prepared callback hides the progress view, and the lifecycle callbacks pause,
 * notify and release the player.
 */
package tv.danmaku.ijk.media.example.md360player4android;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkPlayerDemoActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener {

    private Surface surface;
    private VideoPlayer player = new VideoPlayer();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ijkdemo);

        Uri uri = getVideoUri();
        // Without a data URI the player is never set up and no surface listener is registered.
        // onPause, onResume and onDestroy still call into the player.
        if (uri == null) return;
        player.initPlayer("1".equals(uri.getQueryParameter("mute")));
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                hideProgress();
            }
        });

        TextureView textureView = (TextureView) findViewById(R.id.video_view);
        // Preparation starts right away, but the surface arrives separately through this listener,
        // so the player may begin preparing before it has anywhere to draw.
        textureView.setSurfaceTextureListener(this);
        player.setDataSource(uri.toString(), "1".equals(uri.getQueryParameter("mute")));
        player.prepare();
    }

    protected Uri getVideoUri() {
        Intent it = getIntent();
        return (it != null && it.getData() != null) ? it.getData() : null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The wrapping Surface is kept in a field so it can be dropped when the texture goes away.
        this.surface = new Surface(surface);
        player.setSurface2(this.surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        player.setSurface2((Surface) null);
        this.surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself, since the player
        // was detached just above.
        return  true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs whether or not onCreate got a URI and configured the player.
        player.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is called on every resume, including the first one right after onCreate.
        player.onAttentionChanged(false);
    }

    public void hideProgress(){
        findViewById(R.id.progress).setVisibility(View.GONE);
    }
}
