/*
 * Runs the cancellation screen's two server round trips: sending a verification code and checking
 * it. Each method shows the view's loading dialog and calls CancellationModelImpl. In the callback
 * it hides the dialog before anything else, so the dialog is dismissed on every path. Replies are
 * parsed with GsonUtil, and only code 200 counts as success. A parsed non-200 reply shows the
 * server's message, while an unparseable body or a transport failure shows a fixed network-error
 * message.
 */
package react.com.login.cancellation.presenter;

import android.content.Context;

import com.lanvelor.mobiletour.base.foundation.network.BaseResponse;
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil;
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback;
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils;

import react.com.login.bean.VerificationCodeModel;
import react.com.login.cancellation.contract.CancellationContract;
import react.com.login.cancellation.model.CancellationModelImpl;

public class CancellationPresenter extends CancellationContract.CancellationBasePresenter {

    public CancellationPresenter() {
        super(new CancellationModelImpl());
    }

    @Override
    public void onViewReady() {

    }

    /**
     * Shows a loading dialog that onSuccess and onFailure hide.
     */
    public void requestVerificationCode(Context context, String phoneNumber) {
        getView().showLoadingDialog();
        getModel().requestVerificationCode(context, phoneNumber, new HttpCallback(false) {

            @Override
            public void onSuccess(String respBody) {
                getView().hideLoading();

                VerificationCodeModel verificationCodeModel = GsonUtil.fromJson(respBody, VerificationCodeModel.class);
                // Null here means the body did not parse into VerificationCodeModel.
                if (verificationCodeModel != null && verificationCodeModel.getCode() == 200) {
                    {
                        getView().onCodeSent();
                        // 调试包直接提示验证码
                        if (!StringUtils.isEmpty(verificationCodeModel.getData())) {
                            if (SystemUtil.isDebuggable()) {
                                ToastUtils.showSuccessToast(context, "验证码：" + verificationCodeModel.getData());
                            }
                        }
                    }
                } else {
                    if (verificationCodeModel != null) {
                        getView().showMessage(verificationCodeModel.getMessage());
                    } else {
                        // Reached when the body could not be parsed at all.
                        getView().showMessage("哎呀，网络不给力\n请稍后再试试吧");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                // Hide first so a failed connection never leaves the dialog up.
                getView().hideLoading();
                getView().showMessage("哎呀，网络不给力\n请稍后再试试吧");
            }

        });
    }


    public void verifyCode(Context context, String phoneCode, String phoneNumber) {
        getView().showLoadingDialog();
        getModel().checkVerificationCode(context, phoneCode, phoneNumber, new HttpCallback(false) {

            @Override
            public void onSuccess(String respBody) {
                getView().hideLoading();

                // Only the common code and message fields are read, so BaseResponse is enough
                // here.
                BaseResponse baseResponse = GsonUtil.fromJson(respBody, BaseResponse.class);
                if (baseResponse != null && baseResponse.getCode() == 200) {
                    getView().setCodeVerified(true);
                } else {
                    if (baseResponse != null) {
                        getView().showMessage(baseResponse.getMessage());
                        // A rejected code is reported as unverified after its message; an
                        // unparseable body below only shows the generic message.
                        getView().setCodeVerified(false);
                    } else {
                        getView().showMessage("哎呀，网络不给力\n请稍后再试试吧");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                getView().hideLoading();
                // Transport failures leave the verified state untouched.
                getView().showMessage("哎呀，网络不给力\n请稍后再试试吧");
            }
        });
    }

}
