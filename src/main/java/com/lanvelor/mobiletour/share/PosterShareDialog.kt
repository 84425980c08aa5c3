/*
 * Shows a dialog holding a banner image, titles and a QR code, and shares that content as a
 * rendered poster image. createView starts the banner download and wires up the close button and
 * the two share buttons. A share tapped while the banner is still loading is remembered, and the
 * Glide callbacks carry it out once the load ends. savePosterAndShare renders the poster or reuses
 * the cached one through PosterImageStore, passes the file paths to WXAction and dismisses the
 * dialog.
 */
package com.lanvelor.mobiletour.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.welrilor.yhb.wxapi.WXAction
import com.lanvelor.mobiletour.base.R
import com.lanvelor.mobiletour.base.foundation.bean.ShareData
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import com.lanvelor.mobiletour.base.foundation.widget.dialog.BaseDialog
import com.lanvelor.mobiletour.base.foundation.widget.dialog.CommLoadingDialog
import com.alsaria.android.imageloader.transform.RoundedCornersTransformation

class PosterShareDialog(
    context: Context,
    private val shareTitle: String?,
    private val shareContent: String?,
    private val bannerUrl: String?,
    private val posterTitle: String?,
    private val posterSubTitle: String?,
    private val qrCodeBase64: String?
) : BaseDialog(context) {

    private val loadingDialog: CommLoadingDialog by lazy {
        CommLoadingDialog(context)
    }

    /**
     * The same four values give the same key, so a repeated share reuses the files on disk. A null
     * field takes part in the concatenation as the text "null".
     */
    private val posterKey = SystemUtil.md5(bannerUrl + posterTitle + posterSubTitle + qrCodeBase64)
    /**
     * Appended to the key when the poster is rendered without a banner, so the two variants are
     * cached under different names.
     */
    private val noBannerSuffix = "_noBanner"

    private lateinit var rootView: View


    init {
        initWindow()
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.getScreenHeight(context))
        // rootView is assigned in createView, so that method must already have run before this
        // block, or the lateinit access throws.
        val layout: ViewGroup.LayoutParams? = rootView.findViewById<ScrollView>(R.id.scroll_layout).layoutParams
        layout?.height = SystemUtil.getScreenHeight(context) - SystemUtil.dpToPx(142)
    }

    override fun createView(): View {

        rootView = View.inflate(context, R.layout.poster_layout, null)
        rootView.findViewById<ImageView>(R.id.close_ic).setOnClickListener {
            dismiss()
        }
        // Keeps a 630:382 width-to-height ratio over the screen width minus 60dp. For example, a
        // 1080px screen at 3x density gives (1080 - 180) * 382 / 630 = 545px with integer
        // division.
        val bannonHeight = (SystemUtil.getScreenWidth(context) - SystemUtil.dpToPx(60)) * 382 / 630
        // bannonLoading stays true until the load either fails or delivers a bitmap.
        // bannonDownloaded is set only on success. demand holds the share requested during
        // loading, and a later tap replaces an earlier one.
        var bannonLoading = true
        rootView.findViewById<ImageView>(R.id.banner).layoutParams.height = bannonHeight
        var bannonDownloaded = false
        var demand: ShareWhich? = null

        Glide.with(context).asBitmap().load(bannerUrl)
            .placeholder(R.drawable.share_poster_default)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .transform(RoundedCornersTransformation(context, SystemUtil.dpToPx(4), 0))
            .listener(object : RequestListener<Bitmap> {
                // On failure the pending share runs with withBannon false, so the poster is saved
                // under the no-banner key. Returning false still lets Glide notify the target.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                    hideLoading()
                    bannonLoading = false
                    if (demand != null) {
                        savePosterAndShare(rootView, demand == ShareWhich.ShareWeixin, false)
                        demand = null
                    }
                    return false
                }

                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // Returning false lets the target below receive the bitmap, and that is where
                    // the success case of the deferred share is handled.
                    return false
                }

            }).into(object : CustomTarget<Bitmap>() {
                override fun onLoadStarted(drawable: Drawable?) {
                    rootView.findViewById<ImageView>(R.id.banner).setImageDrawable(drawable)
                }

                override fun onLoadFailed(drawable: Drawable?) {
                    rootView.findViewById<ImageView>(R.id.banner).setImageDrawable(drawable)

                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    rootView.findViewById<ImageView>(R.id.banner).setImageBitmap(resource)
                    bannonDownloaded = true;
                    bannonLoading = false
                    hideLoading()
                    if (demand != null) {
                        // The deferred share runs only after the bitmap is set on the ImageView,
                        // so the rendered poster includes the banner.
                        savePosterAndShare(rootView, demand == ShareWhich.ShareWeixin, true)
                        demand = null
                    }
                }

                override fun onLoadCleared(drawable: Drawable?) {
                }
            })

        rootView.findViewById<TextView>(R.id.title).text = posterTitle
        rootView.findViewById<TextView>(R.id.sub_title).text = posterSubTitle

        // decodeByteArray returns null for bytes that do not form an image, which leaves the QR
        // view empty.
        val imageBytes = Base64.decode(qrCodeBase64, Base64.DEFAULT)
        val decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)

        rootView.findViewById<ImageView>(R.id.erweima).setImageBitmap(decodedImage)
        rootView.findViewById<TextView>(R.id.share_wx).setOnClickListener {
            if (bannonLoading) {
                showLoading()
                demand = ShareWhich.ShareWeixin
            } else {
                savePosterAndShare(rootView, toWeixin = true, withBannon = bannonDownloaded)
            }
        }
        rootView.findViewById<TextView>(R.id.share_wxq).setOnClickListener {
            if (bannonLoading) {
                showLoading()
                demand = ShareWhich.ShareWeixinTimeLine
            } else {
                savePosterAndShare(rootView, toWeixin = false, withBannon = bannonDownloaded)
            }
        }

        return rootView

    }


    private fun savePosterAndShare(view: View, toWeixin: Boolean, withBannon: Boolean) {
        val posterName = (if (withBannon) posterKey else posterKey + noBannerSuffix)
        // The cache is reused only when both the poster and the thumbnail exist. Otherwise the
        // poster_layout subtree is rendered synchronously before sharing.
        if (PosterImageStore.hasSavedPoster(context, posterName)) {
            shareToWeixin(toWeixin, posterName)
        } else {
            val content = view.findViewById<LinearLayout>(R.id.poster_layout)
            PosterImageStore.savePoster(content, posterName)
            shareToWeixin(toWeixin, posterName)
        }
        dismiss()

    }

    private fun shareToWeixin(toWeixin: Boolean, posterName: String) {
        // toWeixin selects ShareWeixin, otherwise ShareWeixinTimeLine. The ShareData carries the
        // title, the content, the pure-picture flag and both file paths from PosterImageStore.
        WXAction(context).share(if (toWeixin) ShareWhich.ShareWeixin else ShareWhich.ShareWeixinTimeLine, ShareData.ShareDataBuilder().setTitle(shareTitle).setContent(shareContent).setPurePic(true).setPicPath(PosterImageStore.getPosterPath(context, posterName)).setIsWXShare(false).setPicThumbPath(PosterImageStore.getThumbnailPath(context, posterName)).build(), null)
    }

    private fun hideLoading() {
        // Guarded because a load that ends without a pending share never showed this dialog.
        if (loadingDialog.isShowing) {
            loadingDialog.stopAnimation()
            loadingDialog.dismiss()
        }
    }

    private fun showLoading() {
        loadingDialog.setMessage("正在生成海报...")
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.startAnimation()
        // The message and animation are reset on every call, but show is skipped when the dialog
        // is already visible, so repeated taps do not stack dialogs.
        if (loadingDialog.isShowing) {
            return
        }
        loadingDialog.show()
    }
}
