/*
 * Final step: the user picks a cancellation reason and confirms, and submitCancellation posts
 * device id, bound phone, channel id, session token and reason to the USER_CANCELLATION endpoint.
 * The radio listener keeps the reason field in step with the checked button, and submit reads it
 * at click time. On a 200 response the session is logged out, result code 224 is set and the
 * activity is closed, after an optional card-unregister call found by reflection. Any other
 * outcome shows a failure toast and leaves the user on this step.
 */
package react.com.login.cancellation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.app.LvmmBaseFragment;
import com.lanvelor.mobiletour.base.foundation.network.BaseResponse;
import com.lanvelor.mobiletour.base.foundation.network.DeviceInfo;
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil;
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback;
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade;
import com.lanvelor.mobiletour.base.foundation.network.Urls;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils;
import com.alsaria.android.http.HttpRequestParams;

import java.lang.reflect.Method;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class CancellationStep3Fragment extends LvmmBaseFragment {
  private EditText otherReasonInput;
  private Context context;
  /**
   * Sent as-is if the user confirms without checking any reason button.
   */
  private String reason = "REJECT_SMS_MESSAGE";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    CancellationActivity activity = (CancellationActivity) getActivity();
    context = getContext();
    activity.setToolbarTitle("账号注销3/3");
    View view = inflater.inflate(R.layout.fragment_cancellation_setp3, container,
        false);
    view.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitCancellation();
      }
    });
    otherReasonInput = view.findViewById(R.id.et_other_reason);
    // Same view as otherReasonInput, held in a final local for the listener below.
    final EditText otherReasonView = view.findViewById(R.id.et_other_reason);
    ((RadioGroup) view.findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The free-text field is only visible while the other option is checked.
        otherReasonView.setVisibility(checkedId == R.id.rb_reason_other ? View.VISIBLE : View.GONE);

        // 注销原因：1001~1006为预设原因；1007为自定义原因
        if (checkedId == R.id.rb_reason_a) {
          // Codes map one per button: checking rb_reason_c, for example, makes the request send
          // text 1003.
          reason = "1001";
        } else if (checkedId == R.id.rb_reason_b) {
          reason = "1002";
        } else if (checkedId == R.id.rb_reason_c) {
          reason = "1003";
        } else if (checkedId == R.id.rb_reason_d) {
          reason = "1004";
        } else if (checkedId == R.id.rb_reason_e) {
          reason = "1005";
        } else if (checkedId == R.id.rb_reason_f) {
          reason = "1006";
        } else if (checkedId == R.id.rb_reason_other) {
          reason = "1007";
        }

      }
    });

    return view;
  }

  private void submitCancellation() {
    showRequestLoading();
    HttpRequestParams params = new HttpRequestParams();
    params.put("deviceNum", DeviceInfo.getUuid(context));
    params.put("phone", PreferenceStore.getString(context, "bindmobile"));
    params.put("primaryChannelId", context.getString(R.string.primaryChannelId));
    params.put("token", UserSession.getToken(getActivity()));
    // For the custom reason the typed text is sent in place of 1007, and it may be empty.
    if ("1007".equals(reason)) {
      params.put("text", otherReasonInput.getText().toString());
    } else {
      params.put("text", reason);
    }
    HttpFacade.postData(getActivity(), Urls.UrlEnum.USER_CANCELLATION, params,
        new HttpCallback(false) {

          @Override
          public void onSuccess(String s) {
            dismissRequestLoading();
            BaseResponse baseResponse = GsonUtil.fromJson(s, BaseResponse.class);
            // Only a parsed body with code 200 counts as success; a null parse result and any
            // other code fall to the toast branch.
            if (baseResponse != null && baseResponse.getCode() == 200) {
              ToastUtils.showSuccessToast(getActivity(), "账号注销成功");
              UserSession.logout(context);
              getActivity().setResult(224);
              // The card module is looked up by class name, so this step also works when that
              // module is absent: the lookup throws and the catch closes the activity.
              try {
                // 若存在公交卡模块，先解绑卡片再关闭页面
                Class<?> target = Class.forName("com.lanvelor.mobiletour.bus.mvp.DetailPresenter");
                Method[] methods = target.getMethods();
                boolean hasUnregisterCard = false;
                // Only the first public method named unregisterCard is invoked, with hostActivity
                // as its receiver and a callback that closes the activity when it is called.
                for (Method m : methods) {
                  if ("unregisterCard".equals(m.getName())) {
                    m.invoke(hostActivity, new Function2<String, Boolean, Unit>() {

                      @Override
                      public Unit invoke(String s, Boolean aBoolean) {
                        hostActivity.finish();
                        return null;
                      }

                    });
                    hasUnregisterCard = true;
                    break;
                  }
                }
                // Without such a method the activity is closed at once.
                if (!hasUnregisterCard) {
                  hostActivity.finish();
                }
              } catch (Exception e) {
                // Stack traces print only in debuggable builds; the activity is closed either way.
                if (SystemUtil.isDebuggable()) {
                  e.printStackTrace();
                }
                hostActivity.finish();
              }
            } else {
              if (baseResponse != null) {
                showMessage(baseResponse.getMessage());
              } else {
                showMessage("哎呀，网络不给力\n请稍后再试试吧");
              }
            }
          }

          @Override
          public void onFailure(int i, Throwable throwable) {
            // The loading state is dismissed on every path, including transport failure, before
            // the toast appears.
            dismissRequestLoading();
            showMessage("哎呀，网络不给力\n请稍后再试试吧");
          }

        });
  }

  private void showMessage(String tips) { ToastUtils.showFailToast(getActivity(), tips); }
}
