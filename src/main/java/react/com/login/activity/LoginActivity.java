/*
 * Puts LoginFragment in android.R.id.content on first creation only. After recreation the fragment
 * manager restores it with its arguments, and adding another would replace that state. A back key
 * press sets the not-logged-in result before the default handling closes the screen.
 */
package react.com.login.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lanvelor.mobiletour.base.app.LvmmBaseActivity;

import react.com.login.fragment.LoginFragment;

/**
 * Login entry: hosts LoginFragment with the caller's "bundle" extra as its arguments. Results go
 * back to the caller as 395 (logged in) or 319 (left without logging in).
 */
public class LoginActivity extends LvmmBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            LoginFragment fragment = new LoginFragment();
            // A caller that passes no "bundle" extra leaves the fragment with null arguments.
            fragment.setArguments(getIntent().getBundleExtra("bundle"));
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back answers like the toolbar back of LoginFragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(319);
        }
        return super.onKeyDown(keyCode, event);
    }
}
