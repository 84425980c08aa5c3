/*
 * Saves an ImageView's bitmap as a full-quality JPEG in the "kctour/downloadPic" folder of
 * external storage, named after the last path segment of the image URL. The file is then inserted
 * into the MediaStore images collection, and a media-scan broadcast is sent for the path
 * MediaStore reports. Only views showing a BitmapDrawable are saved; anything else returns
 * silently.
 */
package com.lanvelor.mobiletour.base.foundation.widget.imagegallery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ImageSaver {
    public static void saveViewImage(final Context context, final ImageView imageView, String url) {
        // split drops trailing empty strings, so a URL made only of slashes, such as "//", gives
        // length 0 and returns.
        if (StringUtils.isEmpty(url) || url.split("/").length == 0) {
            return;
        }

        // For example, "a/b/photo.jpg" gives "photo.jpg"; a query string would stay part of the
        // name.
        String fileName = url.split("/")[url.split("/").length - 1];
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bm = bd.getBitmap();

        saveBitmap(context, bm, fileName, false);

    }

    /**
     * Pass needRecycled true only when the caller no longer needs the bitmap. saveViewImage passes
     * false because the bitmap still backs the view.
     */
    public static void saveBitmap(Context context, Bitmap mBitmap, String filename, boolean needRecycled) {
        if (SystemUtil.getExternalStoragePath() == null) {
            return;
        }
        if (mBitmap.isRecycled()) {
            return;
        }

        File filePic;
        File file = new File(Environment.getExternalStorageDirectory(), "kctour/downloadPic");
        if (!file.exists()) {
            file.mkdirs();
        }
        // A null or empty name falls back to the current time in milliseconds plus ".jpg".
        if (StringUtils.isEmpty(filename)) {
            filename = System.currentTimeMillis() + ".jpg";
        }
        filePic = new File(file, filename);

        // A write failure returns with no toast, and the finally block still recycles the bitmap
        // when asked.
        try {
            FileOutputStream fos = new FileOutputStream(filePic);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception io) {
            return;
        } finally {
            if (mBitmap != null && needRecycled) {
                mBitmap.recycle();
            }
        }
        String url = null;
        try {
            // insertImage copies the file into MediaStore and returns the new row's URI as a
            // string. It returns null on failure, which ends the method with no toast.
            url = MediaStore.Images.Media.insertImage(context.getContentResolver(), filePic.getAbsolutePath(), filename, null);
        } catch (FileNotFoundException e) {
            ToastUtils.showToast(context, "下载图片失败");
            e.printStackTrace();
        }
        if (url == null) {
            return;
        }
        //commit to system library
        File recoverFile = new File(getImagePath(Uri.parse(url), context));
        notifyMediaScanner(recoverFile, context);

    }

    private static void notifyMediaScanner(File file, Context context) {
        Intent scanFileIntent = new Intent();
        scanFileIntent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        scanFileIntent.setData(Uri.fromFile(file));
        // The success toast appears only on this path, after insertion returned a URI.
        ToastUtils.showToast(context, "成功下载到相册");
        context.sendBroadcast(scanFileIntent);
    }

    /**
     * Reads the DATA column, the file path, from the first row for the given URI.
     */
    private static String getImagePath(Uri external, Context context) {
        String[] projection = {MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = context.getContentResolver().query(external, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
        cursor.moveToFirst();
        String ret = cursor.getString(column_index);
        cursor.close();
        return ret;
    }

}
