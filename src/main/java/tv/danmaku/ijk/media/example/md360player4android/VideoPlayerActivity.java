/*
 * Plays the video at getUri() through a VideoPlayer whose Surface comes from the VR library built
 * in createVRLibrary, and manages loading, error, network-change and share overlays around it.
 * onCreate wires the player listeners and prepares the source only when the device is connected
 * and NetworkHelper reports availability. It also registers a NetworkWatcher that later prepares,
 * restarts or pauses playback. An empty player.dataSource means no source has been set yet; both
 * the watcher and the continue button check it. After sharing, the ShareListener callbacks and
 * onResume resume playback through player.onAttentionChanged, but only while the network is
 * available.
 */
package tv.danmaku.ijk.media.example.md360player4android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.asha.vrlib.b_2;
import com.google.android.apps.muzei.render.GLTextureView;
import com.welrilor.yhb.wxapi.WXAction;
import com.lanvelor.mobiletour.base.foundation.bean.ShareData;
import com.lanvelor.mobiletour.base.foundation.utils.comm.NetworkUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.NetworkWatcher;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils;
import com.lanvelor.mobiletour.base.foundation.widget.toolbar.KCToolBarView;
import com.lanvelor.mobiletour.share.ShareListener;
import com.lanvelor.mobiletour.share.ShareWhich;

import kotlin.Unit;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.util.NetworkHelper;
import tv.danmaku.ijk.media.example.widget.media.TouchCallback;
import tv.danmaku.ijk.media.example.widget.media.VrSurfaceView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayerActivity extends MD360PlayerActivity implements ShareListener{
    /**
     * Created with the activity, so it is non-null in every callback wired here, including the
     * Surface callback in createVRLibrary.
     */
    private VideoPlayer player = new VideoPlayer();
    private View errorLayout;
    private View loadingLayout;
    private TextView errorView;
    /**
     * Shown, with playback paused, while connected but NetworkHelper.NetworkChecker.isAvailable is
     * false. continue_play hides it unconditionally; the watcher, the share animation listener,
     * onComplete, onCancel and onResume hide it only once that check passes.
     */
    private View netChangeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadingLayout = findViewById(R.id.loading_layout);
        player.attachController(mediaController, findViewById(R.id.media_layout), isLive());
        player.setInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                // The loading overlay stays up from startup or re-prepare until the first video
                // frame renders; at that point the logo is shown.
                if (i == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    loadingLayout.setVisibility(View.GONE);
                    findViewById(R.id.sx_logo).setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if(getVRLibrary() != null) getVRLibrary().k();
            }
        });
        this.errorLayout = findViewById(R.id.error_layout);
        this.errorView = findViewById(R.id.error_view);
        this.netChangeLayout = findViewById(R.id.net_change_layout);
        Uri uri = getUri();
        // There are three outcomes. A null uri or no connection prepares nothing and leaves
        // dataSource empty for the watcher or continue_play. Connected and available sets and
        // prepares the source. Connected but unavailable shows netChangeLayout with the play icon
        // and the player paused.
        if(uri!=null && NetworkUtil.isNetworkConnected(this)) {
            if (NetworkHelper.NetworkChecker.isAvailable(this)) {
                player.setDataSource(uri.toString(), isLive());
                player.prepare();
                // A non-empty extra source is also handed to the system player right after the
                // main source is prepared.
                if (!TextUtils.isEmpty(getExtraSource()))
                    player.playWithSystemPlayer(getExtraSource());
            } else {
                mediaController.setPlayIcon();
                player.pause();
                loadingLayout.setVisibility(View.GONE);
                netChangeLayout.setVisibility(View.VISIBLE);
            }
        }
        // The first callback hides the error overlay and re-checks availability; the second
        // reports a network error. Both touch views found above, so this registration must come
        // after those lookups.
        new NetworkWatcher(false).observeConnectivity(VideoPlayerActivity.class.getSimpleName(), this, new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                errorLayout.setVisibility(View.GONE);
                if (NetworkHelper.NetworkChecker.isAvailable(VideoPlayerActivity.this)) {
                    netChangeLayout.setVisibility(View.GONE);
                    // Empty means onCreate never set a source (null uri or no connection), so it
                    // is set and prepared now; otherwise the existing source and the system player
                    // are started again.
                    if(TextUtils.isEmpty(player.dataSource)) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        player.setDataSource(uri == null ?"":uri.toString(), isLive());
                        player.prepare();
                        if (!TextUtils.isEmpty(getExtraSource()))
                            player.playWithSystemPlayer(getExtraSource());
                    }else{
                        player.start();
                        player.startSystemPlayer();
                    }
                } else{
                    // Still unavailable: pause and show netChangeLayout instead of streaming.
                    player.pause();
                    netChangeLayout.setVisibility(View.VISIBLE);
                }
                return null;
            }
        }, new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                showNetworkError();
                return null;
            }
        });
        findViewById(R.id.stop_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.continue_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The source is set and prepared only if none was set before; the overlay is hidden
                // and start is called either way.
                if(uri!=null && TextUtils.isEmpty(player.dataSource)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    player.setDataSource(uri.toString(), isLive());
                    player.prepare();
                    if (!TextUtils.isEmpty(getExtraSource()))
                        player.playWithSystemPlayer(getExtraSource());
                }
                netChangeLayout.setVisibility(View.GONE);
                player.start();
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                loadingLayout.setVisibility(View.GONE);
                // Only a connected device reports the video as invalid; offline, only the loading
                // overlay is hidden and the network error path sets the message.
                if(NetworkUtil.isNetworkConnected(VideoPlayerActivity.this)) {
                    errorView.setText("抱歉，该视频已失效，去看看其他视频吧");
                    // Clears the network icon that showNetworkError may have set on the same view.
                    errorView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    errorLayout.setVisibility(View.VISIBLE);
                    mediaController.show();
                }
                return true;
            }
        });
        player.getPlayer().setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                // Video dimensions go to the VR library as they change, the same a(width, height)
                // call the feed makes with bitmap sizes.
                getVRLibrary().a(width, height);
            }
        });
        ((VrSurfaceView) findViewById(R.id.gl_layout)).setTouchCallback(new TouchCallback() {
            @Override
            public void onTouch() {
               player.handleTouch();
            }
        });
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaController.show();
            }
        });
        setupShareMenu();
    }

    /**
     * Pauses first, then shows the network text and icon on the shared error view and calls
     * mediaController.show(0).
     */
    private void showNetworkError() {
        player.pause();
        hideLoading();
        errorView.setText("网络异常，请检查您的网络");
        errorView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.net_exception_ic, 0, 0);
        errorLayout.setVisibility(View.VISIBLE);
        mediaController.show(0);
    }

    /**
     * True while the share panel is open or moving toward open; when an animation ends with this
     * false, the listener hides shareBg.
     */
    boolean shareVisible = false;
    /**
     * Set by dismissals that should resume playback (background tap, cancel, copy link). Opening
     * the panel and WeChat shares clear it, leaving resume to onComplete and onCancel. It is reset
     * after every animation end.
     */
    boolean pendingHide = false;
    private void setupShareMenu() {
        final View shareLayout = findViewById(R.id.share_layout);
        final View shareBg = findViewById(R.id.share_bg);
        final String videoTitle = getIntent().getStringExtra("videoTitle");
        final String videoPath = getIntent().getStringExtra("videoPath");
        // One animator serves both directions, so its end listener decides from the two flags.
        // Opening sets pendingHide false and slides the panel to -208dp; when that ends, shareBg
        // stays and the player pauses. Tapping the background sets pendingHide true and slides
        // back to 0; when that ends, shareBg hides and, if the network is available,
        // netChangeLayout hides and onAttentionChanged runs; otherwise the player pauses.
        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(shareLayout).withLayer().setDuration(300).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override public void onAnimationEnd(View view) {
                if (!shareVisible)
                    shareBg.setVisibility(View.GONE);
                if(pendingHide && NetworkHelper.NetworkChecker.isAvailable(VideoPlayerActivity.this)) {
                    netChangeLayout.setVisibility(View.GONE);
                    player.onAttentionChanged(errorLayout.getVisibility() == View.VISIBLE);
                }else{
                    player.pause();
                }
                pendingHide = false;
            }
        });

        shareBg.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                shareVisible = false;pendingHide = true;
                animator.translationX(0).start();
            }
        });
        findViewById(R.id.cancel_view).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                shareVisible = false;pendingHide = true;
                animator.translationX(0).start();
            }
        });
        shareLayout.setOnClickListener(null); //避免穿透
        KCToolBarView toolBarView = findViewById(R.id.toolBar);
        toolBarView.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                shareBg.setVisibility(View.VISIBLE);
                pendingHide =false;
                shareVisible = true;player.hideController();
                animator.translationX(-SystemUtil.dpToPx(208)).start();
            }
        });
        findViewById(R.id.wx_tv).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                shareVisible = false;pendingHide = false;
                animator.translationX(0).start();
                // Paused before the WeChat share starts; onComplete or onCancel resumes it.
                player.pause();
                // Falls back to a fixed title when the intent carried no videoTitle or an empty
                // one.
                String title = TextUtils.isEmpty(videoTitle) ? "游湖北" : videoTitle;
                new WXAction(VideoPlayerActivity.this).share(ShareWhich.ShareWeixin, new ShareData.ShareDataBuilder()
                        .setTitle(title)
                        .setContent("")
                        .setProductUrl(videoPath)
                        .build(), VideoPlayerActivity.this);
            }
        });
        findViewById(R.id.wx_py_tv).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                shareVisible = false;pendingHide = false;
                animator.translationX(0).start();
                player.pause();
                String title = TextUtils.isEmpty(videoTitle) ? "游湖北" : videoTitle;
                new WXAction(VideoPlayerActivity.this).share(ShareWhich.ShareWeixinTimeLine, new ShareData.ShareDataBuilder()
                        .setTitle(title)
                        .setContent("")
                        .setProductUrl(videoPath)
                        .build(), VideoPlayerActivity.this);
            }
        });
        findViewById(R.id.copy_tv).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // No ShareListener callback follows a copy, so pendingHide lets the closing
                // animation resume playback.
                shareVisible = false;pendingHide = true;
                animator.translationX(0).start();
                ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("Label", videoPath));
                ToastUtils.showSuccessToast(VideoPlayerActivity.this,"已复制链接");
            }
        });
    }

    @Override
    public void onComplete() {
        // Reached through ShareListener after a WeChat share; playback resumes only if the network
        // is available, and otherwise stays paused from the share tap.
        if(NetworkHelper.NetworkChecker.isAvailable(this)) {
            netChangeLayout.setVisibility(View.GONE);
            player.onAttentionChanged(errorLayout.getVisibility() == View.VISIBLE);
        }
    }

    @Override
    public void onCancel() {
        // Same as onComplete, so a cancelled share resumes exactly like a finished one.
        if(NetworkHelper.NetworkChecker.isAvailable(this)) {
            netChangeLayout.setVisibility(View.GONE);
            player.onAttentionChanged(errorLayout.getVisibility() == View.VISIBLE);
        }
    }


    @Override
    protected com.asha.vrlib.j createVRLibrary() {
        // The k callback forwards every Surface it receives to player.setSurface2, and the j_2
        // callback shows error_layout for any int it gets; an instance of ProjectionFactory is
        // also passed to the builder.
        return com.asha.vrlib.j.d(this)
                .a(101)
                .b(3)
                .a(new com.asha.vrlib.j.k() {
                    @Override
                    public void a(Surface surface) {
                        player.setSurface2(surface);
                    }
                })
                .a(new com.asha.vrlib.j.j_2() {
                    @Override
                    public void a(int i) {
                        findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                    }
                })
                .a(new com.asha.vrlib.b.i()
                        .b(1.0f)
                        .a(8.0f)
                        .c(0.1f))
                .a(true)
                .a(new b_2() {
                    @Override
                    public com.asha.vrlib.a_2 a(int index) {
                        // Every index gets a freshly built a_2 configured with 90f, so all indexes
                        // behave alike.
                        return com.asha.vrlib.a_2.m()
                                .a(90f)
                                .a();
                    }
                })
                .a(new ProjectionFactory())
                .a(new com.asha.vrlib.b.a_2().a(false).a(0.95f))
                .a((GLTextureView) findViewById(R.id.gl_view));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses in the background; onResume does not call start directly but goes through
        // onAttentionChanged.
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(NetworkHelper.NetworkChecker.isAvailable(this)) {
            netChangeLayout.setVisibility(View.GONE);
            // Passes whether the error overlay is showing, the same check used after sharing.
            player.onAttentionChanged(errorLayout.getVisibility() == View.VISIBLE);
        }
    }
}
