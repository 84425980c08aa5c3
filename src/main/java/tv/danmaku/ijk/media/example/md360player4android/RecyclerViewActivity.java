/*
 * Shows a vertical feed of 50 randomly generated rows that mix panorama rows and text rows; text
 * rows have an empty bind. onCreate first builds android.resource URIs for two bundled drawables,
 * then creates a VRLibManager, and forwards onResume, onPause and onDestroy to it. FeedAdapter
 * chooses each row's holder from its FeedItem type. PanoramaViewHolder creates its j through the
 * manager on its first bind and also acts as the j.d callback: it loads the bound item's URI with
 * Picasso and hands the bitmap on.
 */
package tv.danmaku.ijk.media.example.md360player4android;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.asha.vrlib.j;
import com.google.android.apps.muzei.render.GLTextureView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.example.R;

public class RecyclerViewActivity extends AppCompatActivity {

    /**
     * Every PanoramaViewHolder registers its library here, and this activity's onResume, onPause
     * and onDestroy drive it.
     */
    private VRLibManager vrLibManager;
    private Uri[] mediaUris;

    public static void start(Context context) {
        Intent intent = new Intent(context, RecyclerViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaUris = new Uri[] {
                toResourceUri(R.drawable.bitmap360),
                toResourceUri(R.drawable.texture)};
        setContentView(R.layout.video_activity_main);
        this.vrLibManager = new VRLibManager(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        FeedAdapter adapter = new FeedAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // VRLibManager also records that it is resumed, so libraries created by rows bound later
        // get b(context) at registration.
        vrLibManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vrLibManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vrLibManager.destroy();
    }

    private Uri toResourceUri(@DrawableRes int resId) {
        Resources res = getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + res.getResourcePackageName(resId)
                + '/' + res.getResourceTypeName(resId)
                + '/' + res.getResourceEntryName(resId) );
    }

    private class FeedAdapter extends RecyclerView.Adapter {

        private List<FeedItem> items = new ArrayList<>();

        public FeedAdapter() {
            // Math.random() is below 1, so the index is 0 or 1 for the two URIs. A draw above 0.3
            // gives type 0, so about 70 percent of rows are panoramas: 0.42 gives type 0 and 0.15
            // gives type 1.
            for (int i = 0; i < 50; i++) {
                Uri uri = mediaUris[(int)(Math.random() * mediaUris.length)];
                FeedItem item = new FeedItem(Math.random() > 0.3 ? 0 : 1, uri);
                items.add(item);
            }
        }

        @Override
        public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 gets a panorama row; any other type, in practice 1, gets a text row.
            if (viewType == 0) {
                return new PanoramaViewHolder(parent);
            } else {
                return new TextViewHolder(parent);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FeedViewHolder feedViewHolder = (FeedViewHolder) holder;
            FeedItem item = items.get(position);
            feedViewHolder.bind(item);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private abstract class FeedViewHolder extends RecyclerView.ViewHolder {

        public FeedViewHolder(ViewGroup parent, int layoutResource) {
            super(inflate2(parent, layoutResource));
        }

        public abstract void bind(FeedItem item);

    }

    private class TextViewHolder extends FeedViewHolder {

        public TextViewHolder(ViewGroup parent) {
            super(parent, R.layout.feed_text_layout);
        }

        /**
         * Text rows show only their inflated layout, so binding sets nothing.
         */
        @Override
        public void bind(FeedItem item) {

        }

    }

    private class PanoramaViewHolder extends FeedViewHolder implements j.d {

        private TextView feedText;
        /**
         * Holds the currently bound item, whose uri a(callback) reads; it stays null until the
         * first bind, and until then a(callback) does nothing.
         */
        private FeedItem item;
        private j vrLib;
        private GLTextureView textureView;
        private ViewGroup parentGroup;
        /**
         * Time of the last text update; because it starts at 0, the first pick updates
         * immediately.
         */
        private long lastTouchTime;

        public PanoramaViewHolder(ViewGroup parent) {
            super(parent, R.layout.feed_panorama_layout);
            this.feedText = (TextView) itemView.findViewById(R.id.feed_text);
            this.textureView = (GLTextureView) itemView.findViewById(R.id.feed_texture_view);
            this.parentGroup = (ViewGroup)this.textureView.getParent();
        }

        @Override
        public void bind(FeedItem item) {
            // Assigned before initVrView and vrLib.k(), so a later a(callback) loads the new row's
            // uri rather than the previous one.
            this.item = item;
            initVrView();
            vrLib.k();
        }

        private void initVrView() {
            // The library is created once per holder and kept across rebinds, so a recycled holder
            // reuses the instance already registered with vrLibManager.
            if (vrLib == null) {
                vrLib = vrLibManager.create(this, textureView);
                vrLib.a(new j.g() {
                    @Override
                    public void a(com.asha.vrlib.b.e pickedObject) {
                        // update the text at most every 500 ms
                        if (System.currentTimeMillis() - lastTouchTime < 500) {
                            // For example, a pick at 1200 ms after an update stamped at 1000 ms
                            // gives 200 < 500 and returns without touching the text.
                            return;
                        }

                        String message = vrLib.b().toString();
                        feedText.setText(message);

                        lastTouchTime = System.currentTimeMillis();
                    }
                });
            }
        }

        @Override
        public void a(final com.asha.vrlib.e.a_2.b callback) {
            // No item has been bound yet, so there is no uri to load and the callback is not
            // invoked.
            if (item == null) {
                return;
            }

            Picasso.with(itemView.getContext())
                    .load(item.uri)
                    .into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The bitmap's width and height go to vrLib.a before the bitmap itself
                            // is passed to the callback.
                            vrLib.a(bitmap.getWidth(), bitmap.getHeight());
                            callback.a(bitmap);
                        }

                        // A failed load leaves the callback uninvoked, so the row gets no bitmap.
                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
        }

    }

    private static View inflate2(ViewGroup parent, int layout) {
        // attachToRoot is false: the parent only supplies layout params, and RecyclerView attaches
        // the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    private static class FeedItem {
        private final int type;
        private final Uri uri;
        public FeedItem(int type, Uri uri) {
            this.type = type;
            this.uri = uri;
        }
    }
}
