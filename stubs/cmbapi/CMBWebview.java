// Stand-in for the CMB (招商银行) pay SDK's CMBWebview: shows the bank's H5 page, never pays.
package cmbapi;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Loads the request's h5Url and reports the page title. No payment is made here: the response
 * stays "用户取消" (8) unless a test's own call to {@link #answer(int, String)} sets another.
 */
public class CMBWebview extends WebView {
    private CMBResponse response = new CMBResponse(8, "用户取消");
    private i listener;

    public CMBWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(g request, final i listener) {
        this.listener = listener;
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                listener.a(title);
            }
        });
        loadUrl(request.c);
    }

    public CMBResponse getCMBResponse() {
        return response;
    }

    /** Ends the pay flow with this result, as the bank page would. */
    public void answer(int code, String message) {
        response = new CMBResponse(code, message);
        if (listener != null) {
            listener.a(code, message);
        }
    }
}
