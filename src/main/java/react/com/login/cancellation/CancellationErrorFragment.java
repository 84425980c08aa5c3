/*
 * Shown after a failed code check in step 2. Its previous-step button pops the back stack to
 * return to step 2, and its cancel button ends the whole flow with result code 929.
 */
package react.com.login.cancellation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.app.LvmmBaseFragment;

public class CancellationErrorFragment extends LvmmBaseFragment {
  private CancellationActivity activity;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    activity = (CancellationActivity) getActivity();
    // It reuses the 3/3 title of the final step, since it takes that step's place in the flow.
    activity.setToolbarTitle("账号注销3/3");
    View view = inflater.inflate(R.layout.fragment_cancellation_error, container,
            false);
    view.findViewById(R.id.tv_pre_step).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.getSupportFragmentManager().popBackStack();
      }
    });
    view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This closes the whole flow with the cancel result, as the toolbar back does.
        activity.setResult(929);
        activity.finish();
      }
    });
    return view;

  }
}
