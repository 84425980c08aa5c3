// Stands in for the support library's FragmentActivity (com.android.support, whose resources clash with androidx's here) as the published SmartRefreshLayout classic header names it.
package android.support.v4.app;

/** The classic header asks whether its context is one; the app's activities are androidx ones, so none is. */
public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
