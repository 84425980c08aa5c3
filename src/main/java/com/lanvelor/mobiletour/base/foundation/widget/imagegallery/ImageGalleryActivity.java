/*
 * Full-screen activity that reads an array of image URLs and a start index from the intent's
 * "bundle" extra. It hands them to an ImageGalleryViewPager sized to the screen height, with
 * auto-play off. On destroy it releases the pager, which stops its scheduler and drops its pages.
 */
package com.lanvelor.mobiletour.base.foundation.widget.imagegallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.app.LvmmBaseActivity;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger;
import com.lanvelor.mobiletour.base.foundation.widget.toolbar.ActionBarView;

import java.util.Arrays;

/**
 * 图片画廊
 */
public class ImageGalleryActivity extends LvmmBaseActivity {
    private ImageGalleryViewPager viewPager;
    private String[] images;
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        new ActionBarView(this, true).hideActionBar();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            // The intent must carry a "bundle" extra. A missing "images" array leaves images null,
            // and the pager then shows its default picture.
            images = bundle.getStringArray("images");
            position = bundle.getInt("position");
            AppLogger.logDebug("images size is:" + (images == null ? 0 : images.length) + "  position is:" + position);
        }
        initViewPager();
    }

    private void initViewPager() {
        viewPager = (ImageGalleryViewPager) findViewById(R.id.image_gallery_top);
        viewPager.setViewPagerHeight(SystemUtil.getScreenHeight((Context) this));
        // false turns auto-play off, and 1 (any scale type other than 0) gives wrap-content image
        // views.
        viewPager.setImages(images == null ? null : Arrays.asList(images), false, 1);
        // Page 0 is already current after setImages, so only a later start position needs setting.
        if (viewPager.getViewPager() != null && position > 0) {
            viewPager.getViewPager().setCurrentItem(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager.release();
            // Clearing the field keeps a later call from releasing the pager twice.
            viewPager = null;
        }
    }
}
