/*
 * Acts as the WeChat OpenSDK callback activity and also as the screen that sends share and login
 * requests. onCreate reads the extras and lets the SDK handle the launching intent. onResume then
 * acts on the static flags: loginPending sends an auth request, and clickToShare sends a share,
 * first loading a thumbnail through Glide when an image URL exists. dispatchShare checks that
 * WeChat is installed and supported, then picks a pure image, mini program or web page message.
 * WeChat answers through onResp: auth results are logged, share results are broadcast as
 * SHARE_WEIXIN with PARAM_CODE 1 or -1 for WXAction's receiver, and the activity finishes.
 */
package com.welrilor.yhb.wxapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 微信客户端回调activity示例
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    /**
     * The same id is used both to create the API and to register the app.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Side length in pixels of the square web page thumbnail.
     */
    private static final int THUMB_SIZE = 80;
    /**
     * Static one-shot flag; onResume clears it before sending the auth request.
     */
    public static boolean loginPending = false;
    /**
     * Set by WXAction just before it launches this activity; onResume clears it before sharing.
     */
    public static boolean clickToShare = false;
    /**
     * Upper bound checked against StringUtils.textLength(title) before a title is attached.
     */
    public static int titleMaxLength = 256;
    private boolean pureImage = false;
    private String imagePath = "";
    private String thumbImagePath = "";
    private String productUrl = "", imageUrl = "";
    private String title = "", shareContent = "";
    private String description;
    /**
     * Copied into req.scene for image and web page messages; mini program cards always use scene
     * 0.
     */
    private int sendTo = 0;
    private IWXAPI wxApi;
    /**
     * Cached by dispatchShare; each send method checks it again against the same minimum.
     */
    private int wxAppSupportApi;
    private ProgressDialog progressDialog;
    /**
     * Null means no image was loaded; the web page path then falls back to the share_logo
     * resource.
     */
    private Bitmap thumbBitmap;
    private String miniProjectName, miniProjectPath;
    private int miniProjectType;
    private boolean isWXShare = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Extras are read before the SDK looks at the intent, so the share fields are ready when
        // onResume runs.
        initParams2();
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
        try {
            // When WeChat launches this activity with a result, handleIntent calls onReq or
            // onResp. Any exception closes the screen.
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception ex) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current. When the activity is reused, WeChat's reply arrives
        // here rather than in onCreate.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.logDebug("WXEntryActivity onResume()...isClickToShare: " + clickToShare);
        // Each flag is cleared before it is acted on. A later resume, such as coming back from
        // WeChat with no callback, then reaches the last branch and closes the activity.
        if (loginPending) {
            loginPending = false;
            showLoadingDialog();
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";
            wxApi.sendReq(req);
        } else if (clickToShare) {
            clickToShare = false;
            showLoadingDialog();
            prepareDescription();
            AppLogger.logDebug("WXEntryActivity onResume()...imageUrl: " + imageUrl);
            // A non-empty URL is loaded asynchronously, and the Glide callbacks call startShare.
            // Without a URL the share goes out at once with no thumbnail.
            if (!StringUtils.isEmpty(imageUrl)) {
                loadImage(this, imageUrl);
            } else {
                dispatchShare();
            }
        } else {
            dismissAndFinish();
        }
    }

    private void showLoadingDialog() {
        // The dialog is created non-cancelable, then made cancelable by back press only, not by
        // outside touch. Cancelling it finishes the activity.
        progressDialog = ProgressDialog.show(this, "Loading...", "请稍候...", true, false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    public void loadImage(Context context, String uri) {
        // Loading through the application context keeps the request from being tied to this
        // activity. A failed load goes through onLoadCleared, so the share still goes out with a
        // null thumbnail.
        Glide.with(context.getApplicationContext()).asBitmap().load(uri).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                WXEntryActivity.this.setThumbBitmap(resource);
                WXEntryActivity.this.startShare();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                WXEntryActivity.this.setThumbBitmap(null);
                WXEntryActivity.this.startShare();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                onLoadCleared(errorDrawable);
            }
        });
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent keyEvent) {
        // Back cancels the dialog and finishes, and the key event is still passed to super.
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndFinish();
        }
        return super.onKeyDown(KeyCode, keyEvent);
    }

    /**
     * A missing bundle or any exception while reading it finishes the activity.
     */
    private void initParams2() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                title = bundle.getString("title");
                shareContent = bundle.getString("shareContent");
                imageUrl = bundle.getString("shareImage_url");
                productUrl = bundle.getString("productURL");
                sendTo = bundle.getInt("weixinSendTo", 0);
                pureImage = bundle.getBoolean("pureimage");
                imagePath = bundle.getString("imagepath");
                thumbImagePath = bundle.getString("thumb_imagepath");
                miniProjectName = bundle.getString("mini_project_name");
                miniProjectPath = bundle.getString("mini_project_path", "");
                miniProjectType = bundle.getInt("mini_project_type", 0);
                isWXShare = bundle.getBoolean("isWXShare", true);
            } catch (Exception ex) {
                finish();
                return;
            }
            AppLogger.logDebug("WXEntryActivity initParams()...shareTitle:" + title + ",,,shareContent:" + shareContent
                    + ",,,imageUrl:" + imageUrl);

            // Empty or null text becomes "", so later code can concatenate it and test it without
            // null checks.
            if (StringUtils.isEmpty(shareContent)) {
                shareContent = "";
            }
            // Absolute http or https addresses are kept as given. A relative value such as "a.jpg"
            // is appended to a fixed image base address.
            if (StringUtils.isEmpty(imageUrl)) {
                imageUrl = "";
            } else if (imageUrl.startsWith("http")) {
                imageUrl = "" + imageUrl;
            } else {
                // 分享图片地址
                imageUrl = "http://img.example/pics/" + imageUrl;
            }
            AppLogger.logDebug("WXEntryActivity initParams()...imageUrl:" + imageUrl);
        } else {
            finish();
            return;
        }
    }

    /**
     * 分享描述格式化
     */
    private void prepareDescription() {
        // The description is the share content unchanged.
        description = shareContent;
    }

    private void dismissAndFinish() {
        dismissLoadingDialog();
        finish();
    }

    /**
     * Unlike dismissLoadingDialog, cancel also fires the dialog's cancel listener, which finishes
     * too.
     */
    private void cancelAndFinish() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
        finish();
    }

    private void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Public entry point for the Glide callbacks in loadImage.
     */
    public void startShare() {
        dispatchShare();
    }

    public void setThumbBitmap(Bitmap resource) {
        this.thumbBitmap = resource;
    }

    /**
     * The checks run in order: installed, supported API, then message kind. pureImage takes
     * priority over a mini program, and a mini program is chosen only when miniProjectName has
     * text. Anything else is sent as a web page.
     */
    private void dispatchShare() {
        wxAppSupportApi = wxApi.getWXAppSupportAPI();

        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showSuccessToast(this, "您还没有安装微信,暂不支持此功能!");
            dismissAndFinish();
        } else if (wxAppSupportApi < 0x21020001) {
            ToastUtils.showSuccessToast(this, "你安装的微信版本不支持当前API");
            dismissAndFinish();
        } else if (pureImage) {
            sendImageMessage();
        } else if (StringUtils.hasText(miniProjectName)) {
            sendMiniProgramMessage();
        } else {
            sendWebpageMessage();
        }
    }

    /**
     * Takes a centered square whose side is the shorter edge, then scales it to size x size in
     * RGB_565 and encodes it as JPEG at quality 100. For example, with a 200x300 source, top =
     * (300-200)/2 = 50, so the source rect is (0,50,200,250), drawn into 80x80. The temporary
     * bitmap is always recycled; the source is recycled only when needRecycle is true.
     */
    private static byte[] cropBitmapToBytes(Bitmap srcBitmap, boolean needRecycle, int scaleSize) {
        // 裁减为正方形
        final int size = scaleSize;
        Bitmap targetThumb = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(targetThumb);
        int left = 0, top = 0, right = 0, bottom = 0;
        int width = size;
        int height = size;
        if (srcBitmap.getHeight() > srcBitmap.getWidth()) {
            width = srcBitmap.getWidth();
            height = srcBitmap.getWidth();
            top = (srcBitmap.getHeight() - srcBitmap.getWidth()) / 2;
            bottom = srcBitmap.getHeight() - top;
            right = width;
        } else {
            height = srcBitmap.getHeight();
            left = (srcBitmap.getWidth() - srcBitmap.getHeight()) / 2;
            right = srcBitmap.getWidth() - left;
            bottom = height;
        }
        Rect srcRect = new Rect(left, top, right, bottom);
        Rect dstRect = new Rect(0, 0, size, size);
        canvas.drawBitmap(srcBitmap, srcRect, dstRect, null);
        if (needRecycle) {
            srcBitmap.recycle();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        targetThumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        targetThumb.recycle();
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bytes;
    }

    /**
     * Limits the longer side to 1.25 times the shorter one by scaling, not cropping. For example,
     * 1000x500 has a ratio of 2, so it becomes 625x500. The result is encoded at quality 100, then
     * re-encoded at 90, 80 and down to 10 while the integer KiB count exceeds 100, meaning 103424
     * bytes or more. The last encoding is returned even if it is still that large.
     */
    private static byte[] compressThumb(Bitmap img) {
        double maxWidth = img.getWidth();
        double maxHeight = img.getHeight();
        if (maxWidth > maxHeight) {
            double qualifiedWidth = maxHeight * 1.25;
            if (maxWidth / maxHeight > 1.25) {
                maxWidth = qualifiedWidth;
            }
        } else if (maxWidth < maxHeight) {
            double qualifiedHeight = maxWidth * 1.25;
            if (maxHeight / maxWidth > 1.25) {
                maxHeight = qualifiedHeight;
            }
        }
        img = Bitmap.createScaledBitmap(img, (int) maxWidth, (int) maxHeight, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int comprssQulity = 90;
        for (; comprssQulity > 0; ) {
            if (baos.toByteArray().length / 1024 > 100) {
                baos.reset();
                img.compress(Bitmap.CompressFormat.JPEG, comprssQulity, baos);
            } else {
                break;
            }
            comprssQulity -= 10;
        }
        return baos.toByteArray();
    }

    /**
     * The image is sent by local file path. The thumbnail is read from thumbImagePath when it has
     * a value, and stays null if reading fails.
     */
    private void sendImageMessage() {
        if (wxAppSupportApi >= 0x21020001) {
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(imagePath);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            if (StringUtils.hasValue(thumbImagePath)) {
                msg.thumbData = readFileBytes(thumbImagePath);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction string.
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            AppLogger.logDebug("WXEntryActivity: sendReq SendMessageToWX...weixinSendTo: " + sendTo);
            req.scene = sendTo;
            wxApi.sendReq(req);
        }
    }

    /**
     * Copies the file through a 1 KiB buffer. On any IO error it returns null. Both streams are
     * closed in finally, whichever way the method exits.
     */
    public byte[] readFileBytes(String file) {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        byte[] bytes = null;
        try {
            File f = new File(file);
            fis = new FileInputStream(f);
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int size;
            while ((size = fis.read(buf)) != -1) {
                bos.write(buf, 0, size);
            }
            bytes = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return bytes;
    }

    private void sendWebpageMessage() {
        AppLogger.logDebug("WXEntryActivity: sendReq()");
        if (wxAppSupportApi >= 0x21020001) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = productUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            if (!StringUtils.isEmpty(title)) {
                // If textLength reports more than 256, the title is cut to its first 255 chars.
                if (titleMaxLength - StringUtils.textLength(title) < 0) {
                    title = title.substring(0, titleMaxLength - 1);
                }
                msg.title = title;
            }
            if (!StringUtils.isEmpty(description)) {
                msg.description = description;
            }
            if (thumbBitmap == null) { // 没有加载到图片时使用默认分享图标
                thumbBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.share_logo);
            }
            // The source bitmap is not recycled here, because it may be the field the activity
            // still holds.
            msg.thumbData = cropBitmapToBytes(thumbBitmap, false, THUMB_SIZE);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            req.scene = sendTo;
            wxApi.sendReq(req);
        }
    }

    /**
     * If isWXShare is true, a mini program card is shared; otherwise the mini program is launched
     * directly. The card's miniprogramType comes from the debuggable check, not miniProjectType;
     * only the launch request uses miniProjectType.
     */
    private void sendMiniProgramMessage() {
        AppLogger.logDebug("WXEntryActivity: sendMiniProject()");
        if (wxAppSupportApi >= 0x21020001) {
            if (isWXShare) {
                // 初始化一个小程序对象
                WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                miniProgramObject.webpageUrl = productUrl; //兼容低版本的网页链接
                if (SystemUtil.isDebuggable()) {
                    miniProgramObject.miniprogramType = 2; // 体验版
                } else {
                    miniProgramObject.miniprogramType = 0; // 正式版
                }
                miniProgramObject.userName = miniProjectName;     // 小程序原始id
                miniProgramObject.path = miniProjectPath;            //小程序页面路径
                // 小程序消息对象用WXMiniProgramObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
                if (!StringUtils.isEmpty(title)) {
                    if (titleMaxLength - StringUtils.textLength(title) < 0) {
                        title = title.substring(0, titleMaxLength - 1);
                    }
                    msg.title = title;
                }
                if (!StringUtils.isEmpty(description)) {
                    msg.description = description;
                }
                if (thumbBitmap == null) {
                    // With no thumbnail yet, imageUrl is loaded through Glide bound to this
                    // activity. If the load fails, the share_logo resource is used, so the card is
                    // still sent.
                    Glide.with(this).asBitmap().load(imageUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            msg.thumbData = compressThumb(resource);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "" + System.currentTimeMillis();
                            req.message = msg;
                            // Mini program cards ignore sendTo and always go with scene 0.
                            req.scene = 0;
                            wxApi.sendReq(req);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            onResourceReady(BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo), null);
                        }
                    });
                } else {
                    // compressThumb is used here, unlike the 80px square crop used for web pages.
                    msg.thumbData = compressThumb(thumbBitmap);
                    // 发送到对方的消息
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "" + System.currentTimeMillis();
                    req.message = msg;
                    req.scene = 0;
                    wxApi.sendReq(req);
                }
            } else {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = miniProjectName;      //填入小程序原始Id
                req.path = miniProjectPath;          //拉起小程序的路径
                req.miniprogramType = miniProjectType;// 可选打开 开发版：WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST，体验版：WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW，正式版：WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE
                wxApi.sendReq(req);
            }
        }
    }

    /**
     * Every error code except ERR_OK logs a null result. All branches then close the activity; the
     * code is not passed on from here.
     */
    private void handleAuthResponse(BaseResp resp) {
        SendAuth.Resp loginResp = (SendAuth.Resp) resp;
        switch (loginResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝授权
                logLoginResult(null);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
                logLoginResult(null);
                break;
            case BaseResp.ErrCode.ERR_OK:
                logLoginResult(loginResp.code);
                break;
            default:
                logLoginResult(null);
        }
        dismissAndFinish();
    }

    private void logLoginResult(String codeResult) {
        // the auth code itself is kept out of the log
        String result = "login result: " + (codeResult == null ? null : "code received");
        AppLogger.logInfo(result);
    }

    /**
     * 发送分享成功广播
     */
    private void sendShareSuccessBroadcast() {
        // setPackage limits delivery to this app, matching WXAction's non-exported receiver. Code
        // 1 triggers onComplete there.
        Intent successIntent = new Intent("SHARE_WEIXIN");
        successIntent.setPackage(getPackageName());
        successIntent.putExtra("PARAM_CODE", 1);
        sendBroadcast(successIntent);
    }

    /**
     * 发送分享失败广播
     */
    private void sendShareFailBroadcast() {
        // Code -1 triggers onCancel in WXAction. It is sent for denial, user cancel and every
        // other error alike.
        Intent failIntent = new Intent("SHARE_WEIXIN");
        failIntent.setPackage(getPackageName());
        failIntent.putExtra("PARAM_CODE", -1);
        sendBroadcast(failIntent);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are not acted on; the screen just closes.
        AppLogger.logInfo("WXEntryActivity onReq()");
        dismissAndFinish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Results are routed by command type: auth, mini program launch, and everything else,
        // which is treated as a share result.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            handleAuthResponse(resp);
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProgramResp.extMsg;   //对应JsApi
        } else {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    sendShareSuccessBroadcast();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    sendShareFailBroadcast();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    sendShareFailBroadcast();
                    break;
                default:
                    sendShareFailBroadcast();
            }
            // Closes after broadcasting, so WXAction's receiver is the only place a share result
            // lives on.
            dismissAndFinish();

        }
    }
}
