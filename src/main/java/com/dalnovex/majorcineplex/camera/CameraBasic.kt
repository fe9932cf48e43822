/*
 * The owning activity drives a CameraBasic directly: onCreate hands over the views, onResume opens
 * the camera, onCameraDestroy releases it, and onTouchSurface can be wired to the preview. The
 * preview starts once both the camera and the surface holder exist, from whichever arrives second.
 * The file is written in the takePicture callback, so imagePath changes after takeFocusedPicture
 * has returned. The capture button stays disabled until that happens.
 */
@file:Suppress("DEPRECATION")

package com.dalnovex.majorcineplex.camera

import android.hardware.Camera
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import com.dalnovex.majorcineplex.features.profile.TakeAvatarPhotoActivity
import java.io.File

/**
 * Camera preview on the old camera API (before camera2), drawn into a SurfaceView: the front lens
 * when there is one. takeFocusedPicture() focuses, then writes the JPEG (imagePath); reTake()
 * starts the preview again.
 */
class CameraBasic : SurfaceHolder.Callback {

    var imagePath: String? = null
        private set
    private var camera: Camera? = null
    private var holder: SurfaceHolder? = null
    private lateinit var btnCapture: View
    private lateinit var previewLayout: FrameLayout
    private lateinit var activity: TakeAvatarPhotoActivity

    /**
     * Has to run before onResume or any capture, since the lateinit button, layout and activity
     * are set only here.
     */
    fun onCreate(btnCapture: View, surfaceView: SurfaceView, previewLayout: FrameLayout, activity: TakeAvatarPhotoActivity) {
        this.btnCapture = btnCapture
        this.previewLayout = previewLayout
        this.activity = activity
        surfaceView.holder.addCallback(this)
    }

    fun onResume() {
        if (camera != null) return
        val info = Camera.CameraInfo()
        // getCameraInfo fills the shared info object for each id in turn; with no front camera, id
        // 0 is used.
        val id = (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
        } ?: 0
        // Turns the preview 90 degrees for a portrait screen.
        camera = Camera.open(id)?.apply { setDisplayOrientation(90) }
        startPreview()
    }

    private fun startPreview() {
        val camera = camera ?: return
        val holder = holder ?: return
        camera.setPreviewDisplay(holder)
        camera.startPreview()
        val size = camera.parameters.previewSize
        // Skipped until the layout has a width.
        if (size != null && previewLayout.width > 0) {
            // Gives the frame the preview's aspect ratio in portrait: a width of 1080 with a
            // 1920×1080 preview gives 1080 × 1920 / 1080 = 1920.
            previewLayout.layoutParams.height = previewLayout.width * size.width / size.height
            previewLayout.requestLayout()
        }
    }

    fun onCameraDestroy() {
        camera?.stopPreview()
        camera?.release()
        camera = null
    }

    fun takeFocusedPicture() {
        val camera = checkNotNull(camera) { "No camera" }
        btnCapture.isEnabled = false
        // The picture is taken after the focus attempt whether or not focusing succeeded.
        camera.autoFocus { _, focusedCamera ->
            focusedCamera.takePicture(null, null) { data, _ ->
                val file = File(activity.cacheDir, "avatar_${System.currentTimeMillis()}.jpg")
                // The camera's JPEG bytes go unchanged into a new file in the cache directory.
                file.writeBytes(data)
                imagePath = file.path
                btnCapture.isEnabled = true
            }
        }
    }

    fun reTake() {
        imagePath = null
        btnCapture.isEnabled = true
        // Taking a picture stops the preview, so it has to be started again here.
        checkNotNull(camera) { "No camera" }.startPreview()
    }

    /** A touch on the preview focuses again. */
    fun onTouchSurface(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) camera?.autoFocus(null)
        // true consumes the touch, so the later events of the gesture also arrive.
        return true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        this.holder = holder
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        this.holder = null
        // The camera stays open without a display; surfaceCreated sets the holder again and
        // restarts the preview.
        camera?.stopPreview()
    }
}
