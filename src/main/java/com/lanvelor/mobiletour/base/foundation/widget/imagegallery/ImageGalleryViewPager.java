/*
 * A RelativeLayout wrapping a ViewPager of network images, with a placeholder, an "n/total"
 * indicator and a save button. setImages rebuilds the adapter's ImageView list from URLs, loads
 * the first image and can start auto-play. Each page selection loads that page, and a successful
 * load records the view in pageViews, which decides whether the save button shows. Auto-play runs
 * a single-thread scheduler that posts message 0 to a Handler every 4 seconds while no horizontal
 * touch is in progress, and the Handler advances the pages. stop, release and detaching cancel the
 * scheduler, and attaching restarts it while autoPlaying is still set.
 */
package com.lanvelor.mobiletour.base.foundation.widget.imagegallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.utils.comm.DrawableUtils;
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.alsaria.android.imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class ImageGalleryViewPager extends RelativeLayout {
    private Context context;
    private ViewPager viewPager;
    private ImageGalleryAdapter adapter;

    private ImageView defaultPicView;
    private TextView indicatorView;
    private View downloadView;

    //已加载完成的图片视图，按位置索引
    private SparseArray pageViews;

    /**
     * Index of the page the next auto-play tick selects; swipes overwrite it through
     * pageChangeListener.
     */
    private int currentIndex = 0;
    private boolean autoPlaying = false;
    private boolean isCompact = false;
    private int imageHeight;
    //用户触屏的标志符
    private boolean isUserTouching;
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> scheduledFuture;
    boolean pendingReset = false;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is an auto-play tick, and it is ignored once autoPlaying is cleared.
            if (msg.what == 0 && autoPlaying) {
                if (adapter == null) {
                    return;
                }
                // With one page or none there is nothing to rotate, so auto-play switches itself
                // off. The scheduler keeps running, but its ticks no longer send messages.
                if (adapter.getCount() <= 1) {
                    autoPlaying = false;
                    return;
                }
                // After setImages, currentIndex is 0, so the first tick at 4 s re-selects page 0
                // and the move to page 1 comes at 8 s. Selecting a new page fires onPageSelected,
                // which sets currentIndex before the increment below.
                viewPager.setCurrentItem(currentIndex);
                currentIndex++;
                // With 3 pages, currentIndex 3 is past the last index, 2, and wraps to 0.
                if (adapter.getCount() - 1 < currentIndex) {
                    currentIndex = 0;
                }
            } else if (msg.what == 1) {
                pendingReset = false;
            }
        }
    };

    /**
     * Registered through setOnPageChangeListener, a slot separate from the listener added in init.
     * It loads the selected page's image and syncs currentIndex with swipes, so auto-play
     * continues from the page the user chose.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            loadImage(position);
            currentIndex = position;
        }
    };
    private float touchDownX;
    private float touchDownY;

    public ImageGalleryViewPager(Context context, boolean isCompact) {
        super(context);
        this.isCompact = isCompact;
        init(context);
    }

    public ImageGalleryViewPager(Context context) {
        this(context, false);
    }

    public ImageGalleryViewPager(Context context, int height) {
        this(context, height, false);
    }

    /**
     * A height above 0 is used as given for the pager and the placeholder. A value of 0 or less
     * falls back to the width-based height worked out in init.
     */
    public ImageGalleryViewPager(Context context, int height, boolean isCompact) {
        super(context);
        imageHeight = height;
        this.isCompact = isCompact;
        init(context);
    }

    /**
     * The XML constructor uses no fixed height and isCompact false, so the height comes from the
     * screen width.
     */
    public ImageGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        currentIndex = 0;
        autoPlaying = false;
        pageViews = new SparseArray();

        setBackgroundColor(this.context.getResources().getColor(R.color.color_333333));

        // Inflating into this view makes the lookups below find children of this layout.
        LayoutInflater.from(this.context).inflate(R.layout.item_home_top, this);
        viewPager = (ViewPager) findViewById(R.id.home_page);
        defaultPicView = (ImageView) findViewById(R.id.default_pic);
        indicatorView = (TextView) findViewById(R.id.indicator);
        downloadView = findViewById(R.id.download_view);
        // Without a height passed to a constructor, the height is 260/640 of screen width; a
        // 1080-wide screen gives 438.
        if (imageHeight <= 0) {
            imageHeight = SystemUtil.getScreenWidth(context) * 260 / 640;
        }
        if (imageHeight > 0) {
            setImageHeight(imageHeight);
        }

        downloadView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                int position = viewPager.getCurrentItem();
                // Only pages whose image finished loading can be saved. The view's tag holds the
                // URL, which supplies the file name.
                if (pageViews.get(position) == null) {
                    return;
                }

                ImageView view1 = (ImageView) pageViews.get(position);
                String url = (String) view1.getTag();
                ImageSaver.saveViewImage(ImageGalleryViewPager.this.context, view1, url);


            }
        });

        // Shows the save button only for loaded pages and updates the indicator. For example, the
        // third of 5 pages reads "3/5张".
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                downloadView.setVisibility(pageViews.get(position) != null ? View.VISIBLE : View.GONE);
                indicatorView.setText(String.format("%s/%s张", position + 1, adapter.getCount()));
            }

        });
    }

    /**
     * With needLoop true, auto-play starts. An imageScaleType of 0 gives match-parent, center-crop
     * views, and any other value gives wrap-content views. A null or empty list shows the
     * placeholder instead.
     */
    public void setImages(List<String> imageUrlList, boolean needLoop, int imageScaleType) {
        // Clearing the list and notifying first makes the pager drop the old pages, because
        // getItemPosition returns POSITION_NONE.
        if (adapter != null && adapter.getItems() != null) {
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }
        pageViews.clear();
        downloadView.setVisibility(View.GONE);
        if (imageUrlList != null && imageUrlList.size() > 0) {
            viewPager.setVisibility(VISIBLE);
            defaultPicView.setVisibility(GONE);
            // Removes queued ticks so an old tick does not move the new pages.
            handler.removeMessages(0);
            // The adapter and its page listener are created on the first call and reused by later
            // calls.
            if (adapter == null) {
                adapter = new ImageGalleryAdapter();
                viewPager.setOnPageChangeListener(pageChangeListener);
            }
            viewPager.setAdapter(adapter);
            for (int i = 0; i < imageUrlList.size(); i++) {
                final String url = imageUrlList.get(i);
                final ImageView imageView;
                imageView = new ImageView(context);
                if (isCompact) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.comm_coverdefault_180));
                } else {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.comm_coverdefault_180));
                }
                if (imageScaleType == 0) {
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    imageView.setLayoutParams(
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // The tag carries the URL, which both loadImage and the save button read.
                imageView.setTag(url);
                // Tapping an image finishes the host activity when the context is an Activity.
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }

                });
                adapter.getItems().add(imageView);
                // Rewritten on each pass, so it ends as "1/N" for N images.
                indicatorView.setText(String.format("%s/%s张", 1, adapter.getCount()));
            }
            adapter.notifyDataSetChanged();
            currentIndex = 0;
            // Only the first page loads here; every other page loads when it is selected.
            loadImage(0);
            if (needLoop) {
                startAutoPlay();
            }
        } else {
            showDefaultImage();
        }
    }


    /**
     * The index must be inside the adapter's list. The view's URL is loaded with the default cover
     * as placeholder. On success the view is recorded in pageViews, and the save button is shown
     * if that page is still current. A failed load never enters pageViews, so the button stays
     * hidden for that page.
     */
    private void loadImage(final int index) {
        final ImageView imageView = (ImageView) adapter.getItems().get(index);
        final String imageUrl = (String) imageView.getTag();
        if (StringUtils.isEmpty(imageUrl)) {
            return;
        }

        ImageLoader.loadWithOptions(imageUrl, imageView, null, Integer.valueOf(R.drawable.comm_coverdefault_180), 2,
                new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                pageViews.put(index, imageView);
                if (viewPager != null && index == viewPager.getCurrentItem()) {
                    downloadView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }


    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Also sets isUserTouching, so a tick already running on the scheduler thread skips its send.
     */
    public void stop() {
        autoPlaying = false;
        isUserTouching = true;
        stopScheduler();
        handler.removeMessages(0);
    }

    /**
     * Tracks whether a gesture is mostly horizontal: isUserTouching stays true while |dx| >= |dy|
     * from the down point. For example, dx 30 and dy 10 pause auto-play, while dx 5 and dy 20 let
     * it run on. Interception itself is left to RelativeLayout.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isUserTouching = true;
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                super.onTouchEvent(ev);
                break;

            case MotionEvent.ACTION_UP:
                isUserTouching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float xDifference = ev.getX() - touchDownX;
                float yDifference = ev.getY() - touchDownY;
                isUserTouching = Math.abs(xDifference) >= Math.abs(yDifference) ? true : false;
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once a child disallows interception, onInterceptTouchEvent stops seeing events, so
        // release and cancel are also caught here to lift the pause.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isUserTouching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns early while a schedule is live. Otherwise it replaces any old scheduler with a new
     * single-thread one that first ticks after 4 seconds and then every 4 seconds.
     */
    private void startAutoPlay() {
        if (autoPlaying && scheduledFuture != null) {
            return;
        }
        autoPlaying = true;
        isUserTouching = false;
        stopScheduler();
        scheduler = Executors.newScheduledThreadPool(1);
        scheduledFuture = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Runs on the scheduler thread and only sends message 0, leaving all view changes
                // to the Handler's thread. Removing queued ticks first keeps at most one tick
                // waiting.
                if (autoPlaying && !isUserTouching) {
                    WeakReference<Handler> weakHandler = new WeakReference<>(handler);
                    Handler handler = weakHandler.get();
                    if (handler != null) {
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(0);
                    }
                }


            }
        }, 4, 4, TimeUnit.SECONDS);
    }

    private void showDefaultImage() {
        // Auto-play stops by flag only; a running scheduler keeps ticking but sends nothing.
        autoPlaying = false;
        defaultPicView.setVisibility(VISIBLE);
        DrawableUtils.setDrawable(defaultPicView, context.getResources().getDrawable(R.drawable.comm_coverdefault_180));
        viewPager.setVisibility(GONE);
        indicatorView.setVisibility(GONE);
    }

    /**
     * Changes the layout params in place without requesting layout, so the new height applies at
     * the next layout pass.
     */
    public void setImageHeight(int height) {
        if (viewPager != null && viewPager.getLayoutParams() != null) {
            viewPager.getLayoutParams().height = height;
        }
        if (defaultPicView != null && defaultPicView.getLayoutParams() != null) {
            defaultPicView.getLayoutParams().height = height;
        }
    }

    /**
     * Unlike setImageHeight, this changes only the pager, and it expects the pager to have layout
     * params.
     */
    public void setViewPagerHeight(int height) {
        if (viewPager != null) {
            viewPager.getLayoutParams().height = height;
        }
    }

    /**
     * Stops auto-play, detaches the adapter and pages, and removes all inflated children. After
     * this, viewPager is null.
     */
    public void release() {
        stop();
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager.removeAllViews();
            viewPager = null;
        }
        if (adapter != null) {
            adapter.getItems().clear();
        }
        removeAllViews();
    }

    /**
     * cancel(true) interrupts a tick that is running, and shutdownNow ends the thread. The field
     * keeps the shut-down instance until startAutoPlay replaces it.
     */
    private void stopScheduler() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
        if (scheduler != null && !scheduler.isShutdown()) scheduler.shutdownNow();
    }

    /**
     * The scheduler stops when detached; autoPlaying stays true, so it restarts when attached
     * again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScheduler();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // scheduledFuture is null after detaching, so the early return in startAutoPlay does not
        // block the restart.
        if (autoPlaying) {
            startAutoPlay();
        }
    }
}
