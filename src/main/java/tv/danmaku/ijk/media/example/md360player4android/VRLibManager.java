/*
 * Keeps every j made by create in a list and fans lifecycle calls out to all of them: resume calls
 * b(context), pause calls c(context) and destroy calls g(). The resumed flag lets register give a
 * library created after resume() the same b(context) call the earlier ones already received.
 */
package tv.danmaku.ijk.media.example.md360player4android;

import android.content.Context;

import com.asha.vrlib.b.i;
import com.asha.vrlib.j;
import com.google.android.apps.muzei.render.GLTextureView;

import java.util.LinkedList;
import java.util.List;

public class VRLibManager {
    private Context context;
    private List<j> vrLibs = new LinkedList<>();
    private boolean resumed;

    public VRLibManager(Context context) {
        this.context = context;
    }

    public j create(j.d onSurfaceReady, GLTextureView textureView) {
        j vrlib = j.d(context)
                .a(onSurfaceReady)
                .a(new i()
                .b(0.8f)
                .d(1.0f)
                .c(0.8f))
                .a(2.0f)
                .b(5)
                .a(textureView);

        register(vrlib);

        return vrlib;
    }

    private void register(j vrlib) {
        if (resumed) {
            vrlib.b(context);
        }
        vrLibs.add(vrlib);
    }

    public void resume() {
        resumed = true;
        for (j vrLib : vrLibs) {
            vrLib.b(context);
        }
    }

    public void pause() {
        resumed = false;
        for (j vrLib : vrLibs) {
            vrLib.c(context);
        }
    }

    /**
     * Each library gets g(), but all of them stay in the list.
     */
    public void destroy() {
        for (j vrLib : vrLibs) {
            vrLib.g();
        }
    }
}
