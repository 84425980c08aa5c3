/*
 * Scans QR codes from the camera preview. onResume opens the camera and registers this activity
 * for preview frames, and each frame is decoded by a MultiFormatReader limited to QR_CODE. The
 * first text found ends the scan. A network URL is counted in the scan statistics and opened in
 * the web page screen; any other text is shown as a toast. onPause stops and releases the camera,
 * so it is opened again on every resume.
 */
package com.lanvelor.mobiletour.base.aqr

import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.webkit.URLUtil
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.lanvelor.mobiletour.base.R
import com.lanvelor.mobiletour.base.umeng.StatisticsReporter

/**
 * QR scanner: decodes the camera's preview frames; a scanned link opens in the web page screen,
 * any other text is shown.
 */
class AQRCaptureActivity : AppCompatActivity(), Camera.PreviewCallback {

    private var camera: Camera? = null
    /**
     * The hints restrict decoding to QR codes, so other formats are not tried on each frame.
     */
    private val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aqr_capture)
        setTitle(R.string.qr_capture_title)
    }

    override fun onResume() {
        super.onResume()
        // Camera.open throws RuntimeException when the camera is busy or unavailable; the screen
        // then stays open with no preview.
        camera = try {
            Camera.open()
        } catch (e: RuntimeException) {
            null
        }
        camera?.apply {
            setPreviewCallback(this@AQRCaptureActivity)
            startPreview()
        }
    }

    override fun onPause() {
        camera?.apply {
            // The callback is cleared before the preview stops, so no frame arrives while the
            // camera is being released.
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
        super.onPause()
    }

    /** Each preview frame (NV21: its first width x height bytes are the luminance) is tried in turn. */
    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        // The crop covers the whole frame (left 0, top 0, full width and height) with no
        // horizontal flip.
        val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        val text = try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            // A frame with no readable code just returns, and the next frame is tried.
            return
        } finally {
            // reset runs on both paths, so no state from this frame carries into the next decode.
            reader.reset()
        }
        // Later frames no longer reach this callback, so onScanned handles this one result.
        camera.setPreviewCallback(null)
        onScanned(text)
    }

    private fun onScanned(text: String) {
        if (URLUtil.isNetworkUrl(text)) {
            // Adds one scan-to-page transition and records the URL it led to.
            StatisticsReporter.getScanToPageStatistics().apply {
                transitionTimes++
                pageUrl = text
            }
            // The web page screen is another module's: looked up by name, as AdvertDialogHelper does.
            val intent = Intent(this, Class.forName("react.com.webview.hybrid.activity.WebViewActivity"))
            intent.putExtra("url", text)
            startActivity(intent)
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show()
        }
        // finish runs on both branches, so each opening of the scanner handles a single code.
        finish()
    }
}
