/*
 * Runs the avatar photo screen: it shows a camera preview, alternates between taking and retaking
 * a picture, and returns the image path to the hosting activity. On API 21 and up, `onCreateView`
 * embeds a `Camera2Basic` child fragment; on older devices it drives a `CameraBasic` preview on a
 * `SurfaceView`. Whether `cameraOldPreview` is null decides which backend every later call uses.
 * Capture and retake clicks go through `cameraResume`, which flips `isTakePicture` and the button
 * visibility. The action bar's done view sets the activity result and finishes.
 */
package com.dalnovex.majorcineplex.features.profile

import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ViewFlipper

import androidx.appcompat.widget.AppCompatTextView

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseFragment
import com.dalnovex.majorcineplex.camera.Camera2Basic
import com.dalnovex.majorcineplex.camera.CameraBasic
import com.dalnovex.majorcineplex.utils.DialogUtils

class TakeAvatarPhotoFragment() : BaseFragment(), View.OnClickListener {

    /**
     * True means the next capture/retake click takes a picture; false means it discards the shot
     * and retakes.
     */
    private var isTakePicture: Boolean = false
    /**
     * Lens facing passed to a new `Camera2Basic`; starts on the front lens and is flipped by
     * `ibChangeCamera`.
     */
    private var cameraType: Int = CameraCharacteristics.LENS_FACING_FRONT
    /**
     * Set only on the pre-Lollipop path, so null here means the `camFragment` backend is in use.
     */
    private var cameraOldPreview: CameraBasic? = null

    /**
     * Assigned only on the API 21+ path, the same path on which `cameraOldPreview` stays null.
     */
    private lateinit var camFragment: Camera2Basic
    private lateinit var flipper: ViewFlipper
    private lateinit var btnCapture: ImageView
    private lateinit var btnRetake: Button
    /**
     * Looked up in the hosting activity's action bar rather than this fragment's layout, so it may
     * be null and is used through `?.`.
     */
    private var btnDone: AppCompatTextView? = null
    private var ibChangeCamera: ImageButton? = null

    override fun layoutId(): Int = R.layout.fragment_take_avatar_photo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_take_avatar_photo, container, false)
        flipper = view.findViewById(R.id.switchCamera)
        btnCapture = view.findViewById(R.id.btnCapture)
        btnRetake = view.findViewById(R.id.btnRetake)
        ibChangeCamera  = view.findViewById(R.id.ibChangeCamera)


        btnDone = activity?.findViewById(R.id.tv_action_bar_right)

        btnRetake.visibility = View.GONE

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            camFragment = Camera2Basic.newInstance(cameraType)
            childFragmentManager.beginTransaction().replace(R.id.fl_camera2_container, camFragment).commit()
            // Child 1 of the flipper holds the Camera2 container; child 0 holds the `SurfaceView`
            // layout.
            flipper.setDisplayedChild(1)
        } else {
            flipper.setDisplayedChild(0)
            cameraOldPreview = CameraBasic()
            val containerLow = view.findViewById<SurfaceView>(R.id.containerLow)
            val containerLowLayout = view.findViewById<FrameLayout>(R.id.containerLowLayout)
            if (cameraOldPreview != null) {
                // Requires the host activity to be a `TakeAvatarPhotoActivity`; otherwise the cast
                // throws.
                cameraOldPreview!!.onCreate(btnCapture, containerLow, containerLowLayout, activity as TakeAvatarPhotoActivity)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (containerLow != null) {
                    containerLow.setOnTouchListener(View.OnTouchListener { v, event -> cameraOldPreview!!.onTouchSurface(v, event) })
                }
            }
        }

        // The screen opens in the capture state.
        isTakePicture = true

        btnCapture.setOnClickListener(this)
        btnRetake.setOnClickListener(this)
        ibChangeCamera?.setOnClickListener(this)
        btnDone?.setOnClickListener(this)

        // Done stays hidden until a picture has been taken.
        btnDone?.visibility = View.GONE

        return view
    }

    /**
     * Only the old preview is driven here; the child `Camera2Basic` gets its own lifecycle
     * callbacks through `childFragmentManager`.
     */
    override fun onResume() {
        super.onResume()
        if (cameraOldPreview != null) {
            cameraOldPreview!!.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (cameraOldPreview != null) {
            cameraOldPreview!!.onCameraDestroy()
        }
    }

    override fun onClick(view: View) {

        when (view.id) {
            // Capture and retake share one handler; `isTakePicture`, not the clicked button,
            // decides the action.
            R.id.btnCapture -> cameraResume()

            R.id.btnRetake -> cameraResume()

            R.id.ibChangeCamera -> {
                cameraType = if (cameraType == CameraCharacteristics.LENS_FACING_FRONT) CameraCharacteristics.LENS_FACING_BACK else CameraCharacteristics.LENS_FACING_FRONT
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Replacing the child fragment with a new instance restarts the preview on the
                    // new lens; `isTakePicture` and the button states are left as they were.
                    camFragment = Camera2Basic.newInstance(cameraType)
                    childFragmentManager.beginTransaction().replace(R.id.fl_camera2_container, camFragment).commit()
                    flipper.setDisplayedChild(1)
                } else {
                    cameraOldPreview?.onCameraDestroy()
                    cameraOldPreview?.onResume()
                }
            }

            la.majorplatinumcineplex.android.R.id.tv_action_bar_right -> {
                val resultIntent = Intent()
                // Reads the path from the active backend, falling back to an empty string when it
                // reports null.
                val path = (if (cameraOldPreview != null) cameraOldPreview!!.imagePath else camFragment.imagePath) ?: ""
                resultIntent.putExtra("TakeAvatarPhotoActivity:AVATAR_DATA_BUNDLE_KEY", path)
                // The caller identifies this result by code 2201 and the extra key above.
                activity?.setResult(2201, resultIntent)
                activity?.finish()
            }
        }

    }

    private fun cameraResume() {
        if (isTakePicture) {
            try {
                if (cameraOldPreview != null) {
                    cameraOldPreview!!.takeFocusedPicture()
                } else {
                    camFragment.takePicture()
                }
            } catch (e: Exception) {
                // On failure a toast is shown, but the code below still switches the UI to the
                // retake state.
                DialogUtils.showToastDialog(activity, "Can not take picture")
            }

            btnCapture.visibility = View.GONE
            btnRetake.visibility = View.VISIBLE
            btnDone?.visibility = View.VISIBLE

            isTakePicture = false
        } else {
            try {
                if (cameraOldPreview != null) {
                    cameraOldPreview!!.reTake()
                } else {
                    camFragment.retakePicture()
                }
            } catch (e: Exception) {
                DialogUtils.showToastDialog(activity, "Can not take picture")
            }

            btnCapture.visibility = View.VISIBLE
            btnRetake.visibility = View.GONE
            btnDone?.visibility = View.GONE

            isTakePicture = true
        }
    }

}
