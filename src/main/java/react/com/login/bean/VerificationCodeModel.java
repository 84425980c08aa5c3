/*
 * Filled by Gson in LoginPresenter.requestCode. The class has no setter for data, and code and
 * message come from BaseResponse.
 */
package react.com.login.bean;

import com.lanvelor.mobiletour.base.foundation.network.BaseResponse;

/**
 * Reply of the SMS code request: code 200 means sent; data carries the code (shown by debug
 * builds).
 */
public class VerificationCodeModel extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
