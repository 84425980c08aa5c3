package react.com.know_flowers

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.lanvelor.mobiletour.base.foundation.bean.CommonModel
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade
import com.lanvelor.mobiletour.base.foundation.utils.comm.AvoidOnResult
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import com.lanvelor.mobiletour.base.foundation.widget.ui.ShapedTextView
import com.lanvelor.mobiletour.base.foundation.widget.ui.TouchImageView
import com.alsaria.android.http.HttpRequestParams
import com.alsaria.android.imageloader.ImageLoader
import react.com.webview.hybrid.plugin.ImagePickerHelper
import java.io.File

class ChooseFlowerActivity : AppCompatActivity() {
    private var imagePath: String = ""
    /**
     * Lazy, so findViewById runs on first use, after setContentView. It turns the progress view
     * one full turn per second and repeats until showResult() calls end().
     */
    private val loadingAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.progress_view), "rotation", 0f, 360f).apply {
            repeatCount = ObjectAnimator.INFINITE
            duration = 1000
            interpolator = LinearInterpolator()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_flower)

        // When opened from the camera, this button simply closes the screen so the caller can
        // shoot again. Otherwise it opens a gallery picker.
        if (intent.getBooleanExtra("fromCamera", false)) {
            findViewById<ShapedTextView>(R.id.rechoose_view).text = "重拍"
            findViewById<ShapedTextView>(R.id.rechoose_view).setOnClickListener { finish() }
        } else {
            findViewById<ShapedTextView>(R.id.rechoose_view).setOnClickListener {
                val intent = ImagePickerHelper.createPickIntent()
                val chooser = Intent.createChooser(intent, "选择相册")
                // AvoidOnResult sends the result to this callback instead of this activity's
                // onActivityResult. The request code is 10.
                AvoidOnResult(this).startForResult(chooser, 10, object : AvoidOnResult.ResultCallback {
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        // A cancelled pick gives null data, which leaves the current image and
                        // preview unchanged.
                        data?.let { intent ->
                            imagePath = "file://" + ImagePickerHelper.getPathFromUri(intent.data!!)
                            showPreview(imagePath)
                        }
                    }
                })
            }
        }
        findViewById<ImageView>(R.id.back_view).setOnClickListener{finish()}
        findViewById<ShapedTextView>(R.id.error_back).setOnClickListener {
            showResult(false)
            finish()
        }
        findViewById<ShapedTextView>(R.id.ok_view).setOnClickListener {
            identify()
        }

        // This runs at creation, so a path picked later is not overwritten. A missing extra gives
        // "", and showPreview then loads nothing.
        imagePath = intent.getStringExtra("imagePath") ?: ""
        showPreview(imagePath)
    }

    private fun showPreview(path: String) {
        // An empty path skips the load, so the view keeps whatever it showed before.
        if (!TextUtils.isEmpty(path)) ImageLoader.load(path, findViewById<TouchImageView>(R.id.choosed_view), null)
    }

    private fun identify() {
        if (imagePath.isEmpty()) return
        val params = HttpRequestParams()
        // strip the "file://" prefix
        params.putFile("file", File(imagePath.substring(7)))

        // Loading is shown before the request so the confirm buttons are hidden while the request
        // is in flight.
        showLoading()

        HttpFacade.postDataByUrl(this, "http://flowers.example/api/plant/identification", params,
                object : HttpCallback(false) {
                    override fun onSuccess(response: String) {
                        // The reply can arrive after the user has left this screen, so UI work is
                        // skipped then.
                        if (this@ChooseFlowerActivity.isFinishing || this@ChooseFlowerActivity.isDestroyed) return
                        AppLogger.logInfo("response = $response")
                        // The TypeToken subclass keeps the generic array type so Gson can build
                        // Flower objects. A null model, null data or an empty array all lead to
                        // the error state.
                        val model = GsonUtil.fromJson<CommonModel<Array<Flower>>>(response, FlowerListTypeToken().type)
                        val flower = model?.data?.firstOrNull()
                        // Only the first match is used. That match is treated as a failure when
                        // its name equals the fixed non-plant marker.
                        if (flower == null || "非植物" == flower.name) showResult(false)
                        else {
                            // With true, showResult only stops the spinner, and the loading layout
                            // stays visible behind the next screen.
                            showResult(true)
                            val intent = Intent(this@ChooseFlowerActivity, FlowerResultActivity::class.java)
                            intent.putExtra("flower", flower)
                            startActivity(intent)
                        }
                    }

                    override fun onFailure(code: Int, error: Throwable) {
                        if (this@ChooseFlowerActivity.isFinishing || this@ChooseFlowerActivity.isDestroyed) return
                        showResult(false)
                    }
                })
    }

    private fun showLoading() {
        findViewById<Group>(R.id.comfirm_group).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.query_layout).visibility = View.VISIBLE

        loadingAnimator.start()
    }

    /**
     * Both outcomes stop the spinner. Failure also swaps the spinner image for the tip drawable,
     * shows the error group and hides both tip texts.
     */
    private fun showResult(success: Boolean) {
        loadingAnimator.end()
        if (!success) {
            findViewById<ImageView>(R.id.progress_view).setImageResource(R.drawable.tip)
            findViewById<Group>(R.id.error_group).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tip1).visibility = View.GONE
            findViewById<TextView>(R.id.tip2).visibility = View.GONE
        }
    }
}
