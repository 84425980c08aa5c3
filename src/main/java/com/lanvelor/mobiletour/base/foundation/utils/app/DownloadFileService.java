/*
 * Runs the APK download as a service: on start it reads the download URL from the cached version
 * response and hands it to FileDownloader, showing progress in a notification. A client that binds
 * gets the instance through DownloadBinder and may set a callback, after which progress, success
 * and failure are forwarded to it as well. On success the package installer is launched, and the
 * service stops itself after either outcome.
 */
package com.lanvelor.mobiletour.base.foundation.utils.app;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.bean.AppVersionModel;
import com.lanvelor.mobiletour.base.foundation.bean.CLIENT_OFFLINE_CACHE_KEY;
import com.lanvelor.mobiletour.base.foundation.network.FileDownloader;
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger;

import java.io.File;

public class DownloadFileService extends Service {
    private FileDownloader.DownloadListener2 callback;
    /**
     * Starts at -1 so the first report, even 0, counts as a change; a value of 100 makes the
     * notification's tap intent install the file.
     */
    private int lastProgress = -1;
    /**
     * True while the client's progress dialog is visible; together with a non-null callback it
     * sends progress to the dialog instead of the notification.
     */
    private boolean progressDialogShown = true;
    private String path;
    private String url;
    private DownloadNotification mNotification;


    private void updateNotification(int progress, String msg) {
        mNotification.updateProgress(progress, msg);
    }

    public void setDownloadCallback(FileDownloader.DownloadListener2 callback) {
        this.callback = callback;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadVersionInfo();
        return super.onStartCommand(intent, flags, startId);
    }

    private void loadVersionInfo() {
        // A non-empty path means a download was already started, so repeated startService calls do
        // not start a second one.
        if (!TextUtils.isEmpty(path)) {
            return;
        }
        String loadInfo = PreferenceStore.getString(this,
                CLIENT_OFFLINE_CACHE_KEY.UPDATE_VERSION.name());
        if (loadInfo == null) {
            return;
        }
        AppVersionModel kv = GsonUtil.fromJson(loadInfo, AppVersionModel.class);
        if (kv == null || kv.getData() == null) {
            return;
        }
        url = kv.getData().getDownloadUrl();
        // FileDownloader is given the same directory and download_apk_name, so this path points at
        // the file it writes and createInstallIntent later opens.
        path = getDownloadDir() + "/" + getString(R.string.download_apk_name);
        startDownload();
    }

    private void startDownload() {
        createNotification(this);
        FileDownloader.INSTANCE.download(url, getDownloadDir(), getString(R.string.download_apk_name), downloadListener);
    }


    private String getDownloadDir() {
        File downloadDirectory = getExternalFilesDir(null);
        if (SystemUtil.isExternalStorageAvailable() && downloadDirectory != null) {
            return downloadDirectory.getPath();
        } else {
            return getFilesDir().getPath();
        }
    }

    private FileDownloader.DownloadListener2 downloadListener = new FileDownloader.DownloadListener2() {

        @Override
        public void onFailure(Exception e) {
            if (callback != null) {
                final Exception ex = e;
                // Failure and success reach the client on the main looper because it updates
                // dialogs; progress is forwarded directly on the reporting thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onFailure(ex);
                    }
                });
            }
            stopSelf();
        }

        @Override
        public void onSuccess(final File file) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Installs from the path computed in loadVersionInfo, not from the File passed
                    // in; a null intent means building the URI failed and install is skipped.
                    Intent intent = createInstallIntent(path);
                    if (intent != null) {
                        startActivity(intent);
                    }
                    if (callback != null) {
                        callback.onSuccess(file);
                    }
                }
            });

            stopSelf();
        }

        @Override
        public void onProgress(int value) {
            // Each distinct value either cancels the notification, when the dialog is shown and a
            // callback is set, or updates it, e.g. 42 gives 已下载42%.
            if (lastProgress != value) {
                lastProgress = value;
                if (progressDialogShown && callback != null) {
                    mNotification.cancel();
                } else {
                    updateNotification(value, "已下载" + value + "%");
                }

                if (callback != null) {
                    callback.onProgress(value);
                }
            }
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    public class DownloadBinder extends Binder {

        public DownloadFileService getService() {

            return DownloadFileService.this;
        }

    }

    public void setProgressDialogShown(boolean shown) {
        progressDialogShown = shown;
    }

    private void createNotification(Context context) {
        mNotification = new DownloadNotification(context, url, getString(R.string.app_download_title), "已下载0%...", R.layout.downloadfile_notify, buildPendingIntent(context, path));
    }

    /**
     * Built when the notification is created, so it opens the installer only if lastProgress was
     * already 100 then; otherwise it holds an empty Intent.
     */
    private PendingIntent buildPendingIntent(Context context, final String file) {

        return PendingIntent.getActivity(context, 0, getInstallIntent(file), PendingIntent.FLAG_IMMUTABLE);
    }

    private Intent getInstallIntent(final String file) {
        if (lastProgress == 100) {
            return createInstallIntent(file);
        } else {
            return new Intent();
        }
    }

    /**
     * On API 24 and above the file is shared through FileProvider with the file_provider_name
     * authority and read permission; older versions use a file URI. The MIME type comes from the
     * text after the last dot, e.g. app.apk gives apk; any exception returns null.
     */
    private Intent createInstallIntent(String path) {
        try {
            File apkFile = new File(path);
            apkFile.setReadable(true, false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            AppLogger.logDebug("installApk path:" + path);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(this, getResources().getString(R.string.file_provider_name), apkFile);//android7.0权限
            } else {
                uri = Uri.fromFile(apkFile);
            }
            grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);


            String fileName = apkFile.getName();
            String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            intent.setDataAndType(uri, type);
            return intent;
        } catch (Exception e) {
            return null;
        }

    }

}
