/*
 * The SurfaceView is made in onCreateView. The camera opens on resume once permission is granted
 * and closes on pause. The preview starts only when both the CameraDevice from stateCallback and
 * the surface from surfaceCreated exist, and whichever arrives last calls startPreview. The
 * capture session is reused while it lives and is dropped when the surface goes. A picture is the
 * visible frame grabbed with PixelCopy rather than a camera still capture.
 */
package com.dalnovex.majorcineplex.camera

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.PixelCopy
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.io.File
import java.io.FileOutputStream

/**
 * Camera preview (camera2) of the lens it is given, in a SurfaceView. takePicture() keeps the
 * preview frame on screen as a JPEG file (imagePath) and holds the preview; retakePicture() starts
 * it again.
 */
class Camera2Basic : Fragment(), SurfaceHolder.Callback {

    companion object {
        private const val LENS_FACING_BUNDLE_KEY = "Camera2Basic:LENS_FACING_BUNDLE_KEY"
        /**
         * The request code checked in onRequestPermissionsResult.
         */
        private const val REQUEST_CAMERA_PERMISSION = 1

        /**
         * lensFacing is a CameraCharacteristics LENS_FACING value, kept in the arguments so it
         * survives the fragment being recreated.
         */
        fun newInstance(lensFacing: Int): Camera2Basic = Camera2Basic().apply {
            arguments = Bundle().apply { putInt(LENS_FACING_BUNDLE_KEY, lensFacing) }
        }
    }

    /**
     * Set only inside the PixelCopy callback, so right after takePicture it may still hold null,
     * or the path from an earlier shot if retakePicture was not called.
     */
    var imagePath: String? = null
        private set
    var cameraDevice: CameraDevice? = null
        private set
    private var session: CameraCaptureSession? = null
    private var surfaceView: SurfaceView? = null
    private var surfaceReady = false

    private val stateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(camera: CameraDevice) {
            // Stored before startPreview, which reads it.
            cameraDevice = camera
            startPreview()
        }

        override fun onDisconnected(camera: CameraDevice) {
            // On disconnect or error the session and device are closed and cleared, so the next
            // onResume can open the camera again.
            closeCamera()
        }

        override fun onError(camera: CameraDevice, error: Int) {
            closeCamera()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SurfaceView(inflater.context).also {
            it.holder.addCallback(this)
            surfaceView = it
        }

    private fun canUseCamera() =
        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks for permission at creation; the result arrives in onRequestPermissionsResult.
        @Suppress("DEPRECATION")
        if (!canUseCamera()) requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
    }

    override fun onResume() {
        super.onResume()
        // Without permission nothing opens here; a later grant opens the camera from
        // onRequestPermissionsResult instead.
        if (canUseCamera()) openCamera()
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // isResumed: a grant that arrives while paused is left for the next onResume.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED && isResumed) {
            openCamera()
        }
    }

    override fun onPause() {
        closeCamera()
        super.onPause()
    }

    @Suppress("MissingPermission")
    private fun openCamera() {
        // Returns when a device is already held.
        if (cameraDevice != null) return
        val manager = requireContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Falls back to the front lens when the fragment has no arguments.
        val lensFacing = arguments?.getInt(LENS_FACING_BUNDLE_KEY) ?: CameraCharacteristics.LENS_FACING_FRONT
        // Takes the first camera with the wanted lens, else the first camera of any kind; with no
        // cameras at all, it returns without opening.
        val cameraId = manager.cameraIdList.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == lensFacing
        } ?: manager.cameraIdList.firstOrNull() ?: return
        // The device callbacks run on the main thread, where the surface callbacks also run.
        manager.openCamera(cameraId, stateCallback, Handler(Looper.getMainLooper()))
    }

    private fun closeCamera() {
        // The session is closed before the device it belongs to.
        session?.close()
        session = null
        cameraDevice?.close()
        cameraDevice = null
    }

    /** Runs once both the camera and the surface are there. */
    private fun startPreview() {
        val camera = cameraDevice ?: return
        // Returns while the surface is not yet created; surfaceCreated calls this again.
        val surface = surfaceView?.holder?.surface?.takeIf { surfaceReady } ?: return
        val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply { addTarget(surface) }.build()
        // With a live session, a new repeating request is enough, as after retakePicture.
        session?.let {
            it.setRepeatingRequest(request, null, null)
            return
        }
        @Suppress("DEPRECATION")
        camera.createCaptureSession(listOf(surface), object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(captureSession: CameraCaptureSession) {
                // The camera may have been closed while the session was configuring; in that case
                // the session is not kept.
                if (cameraDevice == null) return
                session = captureSession
                captureSession.setRepeatingRequest(request, null, null)
            }

            // A failed configuration leaves session null, so no preview runs.
            override fun onConfigureFailed(captureSession: CameraCaptureSession) {}
        }, null)
    }

    fun takePicture() {
        val view = checkNotNull(surfaceView) { "No preview" }
        // Copying from a SurfaceView with PixelCopy needs API 24; below that, check throws
        // IllegalStateException.
        check(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { "Copying the preview needs Android 7" }
        // coerceAtLeast(1): a view not yet laid out has a width or height of 0, which createBitmap
        // rejects.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        PixelCopy.request(view, bitmap, { result ->
            if (result == PixelCopy.SUCCESS) {
                val file = File(view.context.cacheDir, "avatar_${System.currentTimeMillis()}.jpg")
                // JPEG at quality 90, written into the app's cache directory.
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                imagePath = file.path
            }
        }, Handler(Looper.getMainLooper()))
        // Runs right after the copy is requested rather than inside its callback.
        session?.stopRepeating()
    }

    fun retakePicture() {
        imagePath = null
        // startPreview reuses the session when it is still open, and builds a new one otherwise.
        startPreview()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // The camera may already be open; this is the other caller of startPreview.
        surfaceReady = true
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        // The session's only target is this surface, so it is closed with it and rebuilt by
        // startPreview when the surface comes back.
        session?.close()
        session = null
    }
}
