/*
 * Decides from the cached version-check response whether to offer an app update, shows the update
 * dialog through slot 1 of PopupQueue, and on confirmation downloads the package either with the
 * system DownloadManager or through the bound DownloadFileService. The service reports progress
 * through listener, which drives a ProgressDialog, and onDownloadResult then unbinds and stops the
 * service. forceUpdate is set by showUpdateDialog and read later by the progress dialog and the
 * result handler. Every path that shows no update dialog calls PopupQueue.showNext(1), so later
 * popups are not held back.
 */
package com.lanvelor.mobiletour.base.foundation.utils.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lanvelor.mobiletour.base.AppVersions;
import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.foundation.bean.AppVersionModel;
import com.lanvelor.mobiletour.base.foundation.bean.CLIENT_OFFLINE_CACHE_KEY;
import com.lanvelor.mobiletour.base.foundation.network.FileDownloader;
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger;
import com.lanvelor.mobiletour.base.foundation.widget.dialog.NewAlertDialog;

import java.io.File;

@SuppressLint("NewApi")
public class APPVersionDownLoad {

    private Context context;

    /**
     * Copied from the latest showUpdateDialog call; it makes the progress dialog non-cancelable
     * and decides whether a successful download ends the process.
     */
    private boolean forceUpdate = false;

    /**
     * Set after bindService and cleared by unbindDownloadService, so unbindService runs at most
     * once per binding.
     */
    private boolean mIsBound = false;

    private DownloadFileService service;

    private ProgressDialog progressDialog;

    private UpdateDialog downloadDialog;

    public APPVersionDownLoad(Context context) {
        this.context = context;
    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // 获取下载服务实例
            service = ((DownloadFileService.DownloadBinder) iBinder).getService();
            // 注册回调接口来接收下载进度的变化
            service.setDownloadCallback(listener);
            AppLogger.logDebug("APPVersionDownLoad conn onServiceConnected bindService:" + service);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }

    };


    /**
     * Success and failure both end in onDownloadResult, which dismisses and drops the progress
     * dialog.
     */
    private FileDownloader.DownloadListener2 listener = new FileDownloader.DownloadListener2() {

        @Override
        public void onFailure(Exception e) {
            onDownloadResult(false);
        }

        @Override
        public void onSuccess(File file) {
            onDownloadResult(true);
        }

        @Override
        public void onProgress(int value) {
            // If no dialog exists yet, showProgressDiaglog builds and shows one at 0 before the
            // value is applied.
            if (progressDialog == null) {
                showProgressDiaglog();
            }

            // A value equal to the dialog's current progress is ignored, and values are applied
            // only while the dialog is visible.
            if (progressDialog.getProgress() == value) {
                return;
            }
            if (progressDialog.isShowing()) {
                progressDialog.setProgress(value);
            }
        }

    };

    /**
     * The offer is shown only when the cached response parses, has data and code 200, and its
     * version is absent from AppVersions.versions; an update counts as forced when the caller asks
     * for it or the data marks it mandatory. An empty cache returns without advancing the popup
     * queue, unlike every other early exit.
     */
    public void checkUpdate(boolean forceUpdate) {
        try {
            String content = PreferenceStore.getString(context,
                    CLIENT_OFFLINE_CACHE_KEY.UPDATE_VERSION.name());
            if(TextUtils.isEmpty(content)){
                return;
            }
            AppVersionModel model = GsonUtil.fromJson(content, AppVersionModel.class);
            if (model == null || model.getData() == null || model.getCode() != 200) {
                //不需要升级app，进行弹窗，没有弹窗就会跳过
                PopupQueue.showNext(1);
                return;
            }
            //当前版本不在跳过列表中时才提示升级
            if (isVersionIgnored(model.getData())) {
                //非强制升级，进行弹窗，没有弹窗就会跳过
                if (!forceUpdate && !model.getData().isMandatoryUpdate()) {
                    //非强制升级
                    AppLogger.logInfoWithTag("myTag", "非强制升级");

                    PopupQueue.showNext(1);
                    return;
                }
                //是否已经正在显示下载进度
                if (isProgressDialogShowing()) {
                    AppLogger.logInfoWithTag("myTag", "isShowProgressDialog");
                    PopupQueue.showNext(1);
                    return;
                }
                showUpdateDialog(model.getData().getDownloadUrl(),
                        model.getData().isMandatoryUpdate());
            } else {
                //忽略本次更新
                PopupQueue.showNext(1);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            //exception ,进行弹窗，没有弹窗就会跳过
            PopupQueue.showNext(1);
            return;
        }
    }

    //版本号在跳过列表中时返回 false
    public static boolean isVersionIgnored(AppVersionModel.Data versionInfo) {
        // Returns false on the first equal entry, so true means the version is not listed.
        // Example: versions {"2.0"} with app version "2.1" gives true, which checkUpdate treats as
        // offering the update.
        for (String version : AppVersions.versions) {
            if (version.equals(versionInfo.getAppVersion())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The dialog is created once and reused, so its confirm handler keeps the url from the first
     * call; later calls only refresh the forced flag, the content and the button visibility.
     */
    public void showUpdateDialog(final String url, boolean forceUpdate) {
        dismissProgressDialog();//关闭之前可能还存在的下载进度框
        if (downloadDialog == null) {
            downloadDialog = new UpdateDialog(context, new NewAlertDialog.ActionListener() {

                @Override
                public void onConfirm() {
                    try {
                        startDownload(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    PopupQueue.showNext(1);
                }
            });
            // Replaces the placeholder at key 1, so if lower keys are still pending, showNext will
            // show this dialog later once it becomes the first entry.
            PopupQueue.queue.put(1,new PopupQueue.PopupItem(downloadDialog));//apk下载弹窗放入到队列中
            AppLogger.logInfoWithTag("myTag", "set version value");
        }
        this.forceUpdate = forceUpdate;
        downloadDialog.setContent(forceUpdate);
        // 强制升级时弹窗不可取消
        downloadDialog.setCancelable(!forceUpdate);
        downloadDialog.setCanceledOnTouchOutside(!forceUpdate);
        downloadDialog.setActionsVisible(!forceUpdate);

        //弹出版本更新对话框
        if (PopupQueue.canShowAt(1)) {
            downloadDialog.show();
        }
    }

    /**
     * A URL containing the marker xxxxx goes to DownloadManager, and only when queryDownloadStatus
     * reports no pending, running or finished task. Any other URL starts DownloadFileService,
     * which reads its URL from the cached version response, not from this argument.
     */
    private void startDownload(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try {
            if (url.contains("xxxxx")) {
                if (queryDownloadStatus() < 0) {
                    enqueueDownload(url);
                }
            } else {
                // 设置并开始绑定服务
                Intent intent = new Intent(context,
                        DownloadFileService.class);
                // Binding delivers the instance to conn, while startService triggers
                // onStartCommand, which begins the download.
                context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
                context.startService(intent);
                showProgressDiaglog();
                mIsBound = true;
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * After tearing down the dialog and service, the process is ended when a forced update
     * succeeded or when AppHolder's activity stack is empty.
     */
    private void onDownloadResult(boolean isSuccess) {
        if (!isSuccess) {
            progressDialog.setProgress(0);
        }
        progressDialog.dismiss();
        if (progressDialog != null) {
            progressDialog = null;
        }

        unbindDownloadService();
        stopDownloadService();

        if ((forceUpdate && isSuccess) || AppHolder.getInstance().getActivityStack().size() == 0) {
            if (context == null) {
                context = AppHolder.getInstance().getAppContext();
            }

            android.os.Process.killProcess(android.os.Process.myPid());
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                activityManager.killBackgroundProcesses(context.getPackageName());
            }
        }
    }

    public void unbindDownloadService() {
        try {
            AppLogger.logDebug("APPVersionDownLoad  unbindService mIsBound:" + mIsBound);
            if (mIsBound) {
                context.unbindService(conn);
                mIsBound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void stopDownloadService() {
        try {
            Intent intent = new Intent(context, DownloadFileService.class);
            context.stopService(intent);
        } catch (Exception e) {
        }
    }


    /**
     * A 0 to 100 bar matching the percentages the service reports; dismissing it tells the service
     * to fall back to notification progress.
     */
    private void createProgressDialog() {

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("下载中，请稍后...");
        // 强制升级时进度框不可取消
        progressDialog.setCancelable(!forceUpdate);
        progressDialog.setCanceledOnTouchOutside(!forceUpdate);

        progressDialog.setMax(100);
        progressDialog.setProgress(0);

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                AppLogger.logDebug("APPVersionDownLoad createDialog onDismiss:");
                if (service != null) {
                    service.setProgressDialogShown(false);
                }
            }
        });
    }

    private boolean isProgressDialogShowing() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    private void showProgressDiaglog() {

        if (progressDialog == null) {
            createProgressDialog();
            progressDialog.show();
        } else if (!progressDialog.isShowing() && progressDialog.getProgress() < 100) {
            AppLogger.logDebug("APPVersionDownLoad showProgressDiaglog percentDialog.getProgress():" + progressDialog.getProgress());
            if (service != null) {
                service.setProgressDialogShown(true);
            }
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Allows mobile and Wi-Fi, hides the task from the system downloads UI and saves under the
     * app's external files directory with the configured APK name; the id is stored for
     * queryDownloadStatus.
     */
    private void enqueueDownload(String url) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri resource = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setVisibleInDownloadsUi(false);
        request.setDestinationInExternalFilesDir(context, null,
                context.getResources().getString(R.string.download_apk_name));
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));

        long id = manager.enqueue(request);

        PreferenceStore.putLong(context, "alsaria_app_download_id", id);
    }

    /**
     * Returns 0 for a pending or running task, 1 for a successful one, and -1 otherwise, including
     * when no row matches. Paused, successful and failed tasks also reset the stored id to -1, so
     * a finished task yields 1 once, then -1 on the next call, letting startDownload enqueue
     * again.
     */
    private int queryDownloadStatus() {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        long downloadID = PreferenceStore.getLong2(context, "alsaria_app_download_id");
        query.setFilterById(downloadID);//筛选下载任务，传入任务ID，可变参数

        Cursor c = manager.query(query);
        int result = -1;
        if (c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    PreferenceStore.putLong(context, "alsaria_app_download_id", -1L);
                    break;
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    result = 0;
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    PreferenceStore.putLong(context, "alsaria_app_download_id", -1L);
                    result = 1;
                    break;
                case DownloadManager.STATUS_FAILED:
                    PreferenceStore.putLong(context, "alsaria_app_download_id", -1L);
                    break;
                default:
                    break;
            }
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return result;
    }
}
