/*
 * Sends a WeChat Pay request built from the serializable "prePayId" extra and turns the SDK's
 * answer into an activity result. onCreate checks that WeChat is installed and supports payment;
 * if not, it shows an alert whose button sets result -2. onResp maps cancel to -1, success to 1
 * and anything else to -3, then finishes. resumeCount, newIntentReceived and payResult together
 * detect the user coming back without any callback, which is reported with a cancel toast.
 */
package com.welrilor.yhb.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.bean.WeiXinPayInfoModel;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Description: <微信支付回调>
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI wxApi;
	/**
	 * The first onResume is the initial launch; the second follows the return from WeChat.
	 */
	private int resumeCount = 0;
	private boolean newIntentReceived = false;
	/**
	 * Stays -1 until onResp runs, which sets it to 0 whatever the error code.
	 */
	private int payResult = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		// When WeChat is unavailable, the alert stays open and no request is sent; the button
		// finishes the activity.
		if (checkWeChatAvailable()) {
			return;
		}
		try {
			WeiXinPayInfoModel prePayId = (WeiXinPayInfoModel) getIntent().getSerializableExtra("prePayId");
			// The intent is handled before the request is sent, so a launch that carries a result
			// reaches onResp.
			wxApi.handleIntent(getIntent(), this);
			sendPayRequest(prePayId);
		} catch (Exception ex) {
			finish();
		}
	}

	public boolean checkWeChatAvailable() {
		if (!wxApi.isWXAppInstalled()) {
			showAlert(R.string.pay_order_weixin_an);
			return true;
		}
		if (wxApi.getWXAppSupportAPI() < 0x22000001) {
			showAlert(R.string.pay_order_weixin_up);
			return true;
		}
		return false;
	}

	private void showAlert(int msg) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(-2);
				finish();
			}
		}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeCount++;
		// On the second resume, with no new intent and no response, the return is treated as a
		// cancel. Only a toast is shown; the activity result and finishing are left as they are.
		if (!newIntentReceived && resumeCount == 2 && payResult != 0) {
			ToastUtils.showSuccessToast(WXPayEntryActivity.this, "您取消了本次交易");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
		// Set after handleIntent, so onResp may already have run by the time the flag is true.
		newIntentReceived = true;
	}

	@Override
	public void onReq(BaseReq req) {

	}

	private void sendPayRequest(WeiXinPayInfoModel prepay_id) {
		// Without a model there is nothing to pay, so the screen closes silently with no result
		// set.
		if (prepay_id == null) {
			finish();
			return;
		}
		final PayReq req = new PayReq();
		// The app id matches the one used to create and register the API.
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = prepay_id.getPartnerid();
		req.prepayId = prepay_id.getPrepayid();
		req.nonceStr = prepay_id.getNoncestr();
		req.timeStamp = prepay_id.getTimestamp();
		req.packageValue = prepay_id.getPack();
		req.sign = prepay_id.getSign();
		wxApi.sendReq(req);
	}

	@Override
	public void onResp(BaseResp resp) {
		payResult = 0;
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ToastUtils.showSuccessToast(WXPayEntryActivity.this, "您取消了本次交易");
				setResult(-1);
				break;
			// 0 is the SDK's ERR_OK value.
			case 0:
				setResult(1);
				break;
			default:
				ToastUtils.showSuccessToast(WXPayEntryActivity.this, "支付失败，请重试");
				setResult(-3);
				break;
		}
		finish();
	}
}
