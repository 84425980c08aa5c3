/*
 * Defines the account-cancellation screen's MVP pieces. The presenter base is bound to this
 * contract's model and view types. The view receives loading, message, code-sent and verified
 * callbacks. The model issues the send-code and check-code requests and reports each result
 * through the HttpCallback it is given.
 */
package react.com.login.cancellation.contract;

import android.content.Context;

import com.lanvelor.mobiletour.base.foundation.mvp.BasePresenter;
import com.lanvelor.mobiletour.base.foundation.mvp.Model;
import com.lanvelor.mobiletour.base.foundation.mvp.MvpView;
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback;

public interface CancellationContract {

    abstract class CancellationBasePresenter
            extends BasePresenter<CancellationModel, CancellationView> {

        protected CancellationBasePresenter(CancellationModel model) {
            super(model);
        }
    }

    interface CancellationView extends MvpView {

        void showLoadingDialog();

        void hideLoading();

        void showMessage(String message);

        void setCodeVerified(boolean verified);

        void onCodeSent();

    }

    interface CancellationModel extends Model {

        void requestVerificationCode(Context context, String phoneNumber, HttpCallback callback);

        void checkVerificationCode(Context context,String code, String phoneNumber, HttpCallback callback);

    }
}
