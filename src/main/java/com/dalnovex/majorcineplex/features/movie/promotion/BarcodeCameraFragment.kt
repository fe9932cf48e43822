/*
 * Shows a live barcode scanner and hands the decoded text back to the hosting activity as its
 * result. Views and scanner settings are bound once in onActivityCreated. Each onResume rechecks
 * the camera permission hint, reinstalls the result handler and starts the camera, which onPause
 * stops again. A non-null scan sets RESULT_OK with the text and finishes the activity, while a
 * null result only shows an error dialog.
 */
package com.dalnovex.majorcineplex.features.movie.promotion

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseFragment
import com.dalnovex.majorcineplex.utils.DialogUtils
import me.dm7.barcodescanner.zxing.ZXingScannerView

class BarcodeCameraFragment : BaseFragment() {

    private lateinit var actvAllowCamera : TextView
    private lateinit var zxBarcodeScanner: ZXingScannerView
    /**
     * Starts true so that the toggleFlash call in onActivityCreated flips it to false, leaving the
     * torch off when the screen opens.
     */
    var mIsFlashOn = true

    override fun layoutId(): Int {
        return R.layout.fragment_barcode_camera
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        zxBarcodeScanner = requireView().findViewById(R.id.zx_barcode_scanner)
        zxBarcodeScanner.setAspectTolerance(0.5f)
        zxBarcodeScanner.setAutoFocus(true)

        actvAllowCamera = requireView().findViewById(R.id.actv_allow_camera)
        actvAllowCamera.setOnClickListener {

        }

        toggleFlash()
    }

    override fun onResume() {
        super.onResume()
        // The hint is shown only while camera permission is missing. It is rechecked on every
        // resume, so it hides once permission has been granted and the user returns.
        actvAllowCamera.visibility = if (isCameraPermissionGranted()) View.GONE else View.VISIBLE
        zxBarcodeScanner.setResultHandler { result ->
            if (result != null) {
                val resultIntent = Intent()
                // The scanned text is returned under this literal key, and readers of the result
                // must use exactly the same string.
                resultIntent.putExtra(
                    "BarcodeScannerActivity:BARCODE_DATA_BUNDLE_KEY",
                    result.text
                )
                activity?.setResult(Activity.RESULT_OK, resultIntent)
                activity?.finish()

            } else {
                activity?.let {
                    DialogUtils.showToastDialog(
                        it, getString(R.string.read_barcode_image_error)
                    )
                }
            }

        }
        // Started on each resume and stopped in onPause, so the camera is released while the screen
        // is not in the foreground.
        zxBarcodeScanner.startCamera()
    }

    override fun onPause() {
        super.onPause()
        zxBarcodeScanner.stopCamera()
    }

    fun toggleFlash() {
        mIsFlashOn = !mIsFlashOn
        zxBarcodeScanner.setFlash(mIsFlashOn)
    }

    private fun isCameraPermissionGranted(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A detached fragment has no activity, so the check reports false. Below Android 6.0,
            // permissions are granted at install, so the answer is always true.
            activity?.let { it ->
                return (it.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            }
            return false
        }
        else {
            return true
        }
    }

}
