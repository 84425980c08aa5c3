/*
 * Shows PhoneAreaCodeFragment as the whole content, added only on first creation. After recreation
 * the fragment manager restores the existing fragment, which keeps its state rather than being
 * replaced by a new one.
 */
package react.com.login.activity;

import android.os.Bundle;

import com.lanvelor.mobiletour.base.app.LvmmBaseActivity;

import react.com.login.fragment.PhoneAreaCodeFragment;

/**
 * Hosts the area code list; PhoneAreaCodeFragment sets the result itself.
 */
public class PhoneAreaCodeActivity extends LvmmBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PhoneAreaCodeFragment())
                    .commit();
        }
    }
}
