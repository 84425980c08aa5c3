/*
 * Starts a WeChat share by packing a ShareData into extras and launching WXEntryActivity, which
 * does the actual SDK work. Before launching, it records in MMKV that the user shared this parent
 * item. If a listener is given, it registers a one-shot receiver for the SHARE_WEIXIN broadcast
 * that WXEntryActivity sends back. The static WXEntryActivity.clickToShare flag must be set before
 * startActivity so the activity's onResume takes the share path.
 */
package com.welrilor.yhb.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lanvelor.mobiletour.base.foundation.bean.ShareData;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession;
import com.lanvelor.mobiletour.share.ShareWhich;
import com.lanvelor.mobiletour.share.ShareUrlHelper;
import com.lanvelor.mobiletour.share.ShareListener;
import com.tencent.mmkv.MMKV;

import androidx.core.content.ContextCompat;

/**
 * Description：<用于调用微信>
 */
public class WXAction extends ShareUrlHelper {
	private Context context;
	private BroadcastReceiver shareReceiver;

	/**
	 * The context is used for the user id lookup, receiver registration and starting the activity.
	 */
	public WXAction(Context context) {
		super();
		this.context = context;
	}

	public void share(ShareWhich shareWhich, final ShareData data, final ShareListener listener) {
		String userId = UserSession.getUserId(context);
		// The flag is written before the share starts, so it is set whatever the share's outcome
		// is.
		MMKV.defaultMMKV().putBoolean(userId + "PREFRENCES_SHARE" + data.getParentId(), true).apply();
		if (listener != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("SHARE_WEIXIN");
			// receives the share result broadcast from WXEntryActivity
			shareReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent != null) {
						// A missing extra defaults to 1, which counts as completion. Code -1 maps
						// to onCancel. Any other code calls neither callback, but the receiver
						// still unregisters.
						int resultCode = intent.getIntExtra("PARAM_CODE", 1);
						if (resultCode == 1) {
							listener.onComplete();
						} else if (resultCode == -1) {
							listener.onCancel();
						}
						// Unregistering after the first broadcast keeps one share to one callback,
						// and stops receivers piling up across shares.
						context.unregisterReceiver(this);
					}
				}
			};
			try {
				// Not exported; the sender restricts the broadcast to this package with
				// setPackage. If registration throws, the error is only printed in debug builds,
				// and the listener is then never called.
				ContextCompat.registerReceiver(context, shareReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
			} catch (Exception e) {
				if (SystemUtil.isDebuggable()) {
					e.printStackTrace();
				}
			}
		}
		boolean isPureImage = data.isPurePic() ? true : false;
		Intent intent = new Intent(context, WXEntryActivity.class);
		// NEW_TASK lets this start from a non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		WXEntryActivity.clickToShare = true;
		bundle.putString("title", data.getTitle());
		bundle.putString("productURL", normalizeUrl(data.getProductUrl()));
		String content = data.getContent();
		bundle.putString("shareContent", content);
		bundle.putString("productType", data.getProductType());
		bundle.putBoolean("isWXShare", data.isWXShare());
		if (isPureImage) {
			bundle.putBoolean("pureimage", true);
			bundle.putString("imagepath", data.getPicPath());
			bundle.putString("thumb_imagepath", data.getPicThumbPath());
		} else {
			bundle.putBoolean("pureimage", false);
			bundle.putString("shareImage_url", normalizeUrl(data.getImageUrl()));
			bundle.putString("mini_project_name", data.getMiniProjectName());
			bundle.putString("mini_project_path", data.getMiniProjectPath());
			bundle.putInt("mini_project_type", data.getMiniprogramType());
		}
		// For other values weixinSendTo is left out, and WXEntryActivity reads it with a default
		// of 0.
		switch (shareWhich) {
			case ShareWeixin:
				bundle.putInt("weixinSendTo", 0);
				break;
			case ShareWeixinTimeLine:
				bundle.putInt("weixinSendTo", 1);
				break;
			case ShareWeixinFavourite:
				bundle.putInt("weixinSendTo", 2);
				break;
			default:
				break;
		}
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
