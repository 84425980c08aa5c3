/*
 * Adds VerificationCodeFragment to android.R.id.content on first creation only. After recreation
 * the fragment manager restores it together with the arguments set here.
 */
package react.com.login.activity;

import android.os.Bundle;

import com.lanvelor.mobiletour.base.app.LvmmBaseActivity;

import react.com.login.fragment.VerificationCodeFragment;

/**
 * Hosts VerificationCodeFragment with the "bundle" extra (phone, area code, registryEntry) as its
 * arguments.
 */
public class VerificationCodeActivity extends LvmmBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            VerificationCodeFragment fragment = new VerificationCodeFragment();
            // Without a "bundle" extra, the fragment's arguments are null.
            fragment.setArguments(getIntent().getBundleExtra("bundle"));
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }
}
