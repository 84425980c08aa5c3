/*
 * Hosts the three-step account cancellation flow in one fragment container, with a toolbar whose
 * title each step sets through setToolbarTitle. Steps move forward by calling replaceFragment, and
 * every step after the first is pushed on the back stack. Both the toolbar's navigation button and
 * the hardware Back key pop one step, and once the stack is empty they finish with result code
 * 929.
 */
package react.com.login.cancellation;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.app.LvmmBaseActivity;
import com.lanvelor.mobiletour.base.foundation.utils.comm.ActivityUtils;
import com.lanvelor.mobiletour.base.foundation.widget.toolbar.KCToolBarView;

public class CancellationActivity extends LvmmBaseActivity {
    private KCToolBarView toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation);
        toolBar = findViewById(R.id.toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popBackStackImmediate returns false when nothing is stacked, which is the case
                // on step 1; only then is the flow closed.
                if (!getSupportFragmentManager().popBackStackImmediate()) {
                    setResult(929);
                    CancellationActivity.this.finish();
                }
            }
        });
        // The first step is never on the back stack, so Back from it closes the flow with 929
        // instead of returning to an empty container.
        replaceFragment(new CancellationStep1Fragment(), false);
    }

    public void setToolbarTitle(String title) {
        toolBar.setTitle(title);
    }


    public void replaceFragment(Fragment fragment, boolean isBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        if (isBackStack) {
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        // commitAllowingStateLoss lets a step change requested from a late callback go through
        // after the state is saved instead of throwing, at the cost of that change being lost on
        // restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here when a step was popped; otherwise the code falls through, stores
        // 929 and hands the key to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK&&getSupportFragmentManager().popBackStackImmediate()) {
            return  true ;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(929);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityUtils.setStatusBarColor(CancellationActivity.this, R.color.color_ffffff);
    }

}
