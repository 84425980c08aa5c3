// Stand-in for the GL texture view shipped with the 360° video library (not served): a plain TextureView the library draws into.
package com.google.android.apps.muzei.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * No GL thread or setRenderer here, unlike Muzei's GLTextureView.
 */
public class GLTextureView extends TextureView {
    public GLTextureView(Context context) {
        super(context);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
