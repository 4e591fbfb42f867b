package com.lorrerio.restlibrary.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lorrerio.restlibrary.R
import com.lorrerio.restlibrary.databinding.ActivityQrScanBinding
import com.lorrerio.restlibrary.utils.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Scans the pairing QR code with the camera and returns its text as [EXTRA_CODE] with RESULT_OK.
 * The QR holds the bare 6-digit code; VerificationCodeFragment checks the format and reports an
 * invalid one. The close button, Back or a missing camera leave with RESULT_CANCELED.
 */
class QrScanActivity : AppCompatActivity() {

    private lateinit var binding: ActivityQrScanBinding
    private lateinit var analysisExecutor: ExecutorService
    /** Set by the first decoded frame, so later frames do not finish a second time. */
    private val decoded = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQrScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Set up front so every exit except a decoded code reports RESULT_CANCELED.
        setResult(RESULT_CANCELED)
        binding.qrScanClose.setOnClickListener { finish() }

        // A single thread, so frames are analysed one at a time.
        analysisExecutor = Executors.newSingleThreadExecutor()
        try {
            val providerFuture = ProcessCameraProvider.getInstance(this)
            providerFuture.addListener({
                try {
                    bindCamera(providerFuture.get())
                } catch (e: Exception) {
                    showCameraUnavailable(e)
                }
            }, ContextCompat.getMainExecutor(this))
        } catch (e: Exception) {
            showCameraUnavailable(e)
        }
    }

    private fun bindCamera(provider: ProcessCameraProvider) {
        // Back camera first; the front one only on devices without a back camera.
        val selector = listOf(CameraSelector.DEFAULT_BACK_CAMERA, CameraSelector.DEFAULT_FRONT_CAMERA)
            .firstOrNull { provider.hasCamera(it) }
        if (selector == null) {
            showCameraUnavailable(null)
            return
        }
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(binding.qrScanPreview.surfaceProvider)
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        analysis.setAnalyzer(analysisExecutor) { image -> analyze(image) }
        // Clears any earlier binding before binding preview and analysis to this activity's
        // lifecycle.
        provider.unbindAll()
        provider.bindToLifecycle(this, selector, preview, analysis)
    }

    /** Runs on the analysis thread; the image's first plane is the luminance (Y) plane. */
    private fun analyze(image: ImageProxy) {
        try {
            // Frames still arriving after a decode are skipped, and the finally block still closes
            // them.
            if (decoded.get()) return
            val plane = image.planes[0]
            val buffer = plane.buffer
            // The bytes are copied out because the buffer belongs to the image, which is closed
            // below.
            val luminance = ByteArray(buffer.remaining())
            buffer.get(luminance)
            val text = decodeQrCode(luminance, image.width, image.height, plane.rowStride)
            // compareAndSet lets only one frame finish the activity, even if two frames both
            // decode.
            if (text != null && decoded.compareAndSet(false, true)) {
                runOnUiThread { finishWithCode(text) }
            }
        } finally {
            // Every frame must be closed: an image left open stops the analyzer from receiving new
            // frames.
            image.close()
        }
    }

    private fun finishWithCode(code: String) {
        setResult(RESULT_OK, Intent().putExtra(EXTRA_CODE, code))
        finish()
    }

    private fun showCameraUnavailable(error: Exception?) {
        Logger.info("QrScanActivity camera unavailable: $error")
        binding.qrScanPreview.visibility = View.INVISIBLE
        binding.qrScanHint.setText(R.string.onboarding_qr_scan_camera_unavailable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the analysis thread; a frame already being analysed runs to the end.
        analysisExecutor.shutdown()
    }

    companion object {
        const val EXTRA_CODE = "extra_code"

        /**
         * Decodes a QR code from a frame's luminance bytes, [width] x [height] pixels with rows
         * [rowStride] bytes apart. Returns the trimmed text, or null when no QR code is found.
         */
        @JvmStatic
        fun decodeQrCode(luminance: ByteArray, width: Int, height: Int, rowStride: Int = width): String? {
            // rowStride is the data width and width the crop. With rowStride 704 for a 640-wide
            // frame, the 64 padding bytes of each row stay out of the decode. The last false means
            // no horizontal flip.
            val source = PlanarYUVLuminanceSource(luminance, rowStride, height, 0, 0, width, height, false)
            return try {
                // ReaderException covers a code that is not found, fails its checksum or is badly
                // formed; all of them give null.
                QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text?.trim()
            } catch (e: ReaderException) {
                null
            }
        }
    }
}
