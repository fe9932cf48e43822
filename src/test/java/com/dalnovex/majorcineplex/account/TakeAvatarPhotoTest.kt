/*
 * Checks the avatar camera flow from the profile tab. Two cameras are registered with
 * Robolectric's CameraManager shadow and the camera permission is granted. A signed-in member then
 * opens TakeAvatarPhotoActivity from the first profile entry. The test switches cameras, captures
 * a JPEG, retakes, captures again, and taps done. The activity's result is handed back to the home
 * screen, which then shows an avatar.
 */
package com.dalnovex.majorcineplex.account

import android.Manifest
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.view.View
import com.dalnovex.majorcineplex.AppTestRunner
import com.dalnovex.majorcineplex.MainActivity
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.camera.Camera2Basic
import com.dalnovex.majorcineplex.features.profile.TakeAvatarPhotoActivity
import com.dalnovex.majorcineplex.helpers.UserManager
import com.dalnovex.majorcineplex.idleUntil
import com.dalnovex.majorcineplex.model.MemberProfileModel
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import java.io.File
import kotlinx.android.synthetic.main.fragment_tab_setting.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(AppTestRunner::class)
class TakeAvatarPhotoTest {

    @Test
    fun myProfilesAvatarEntryCapturesRetakesSwitchesCameraAndDoneShowsThePhotoOnTheTab() {
        // Registers camera "0" as the back lens and camera "1" as the front lens, so the camera
        // ids tell which lens is open.
        mapOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT).forEach { (id, lens) ->
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            Shadow.extract<ShadowCameraCharacteristics>(characteristics).set(CameraCharacteristics.LENS_FACING, lens)
            shadowOf(app.getSystemService(CameraManager::class.java)).addCamera(id, characteristics)
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        UserManager(SharedPreferenceHelper.getInstance(app).apply { firstLaunch = false }).login(MemberProfileModel(), "token", "key")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        home.get().ll_setting_entries.getChildAt(0).performClick()
        val opened = shadowOf(home.get()).nextStartedActivityForResult.intent
        val activity = Robolectric.buildActivity(TakeAvatarPhotoActivity::class.java, opened).setup().get()
        val photo = activity.supportFragmentManager.findFragmentById(R.id.fl_fragment_container)!!
        // Looks the fragment up again on every call, so each check sees whichever Camera2Basic is
        // currently in the container.
        fun camera() = photo.childFragmentManager.findFragmentById(R.id.fl_camera2_container) as? Camera2Basic
        // The front camera "1" opens first, and the switch button then moves to the back camera
        // "0".
        idleUntil { camera()?.cameraDevice?.id == "1" }
        activity.root().click(R.id.ibChangeCamera)
        idleUntil { camera()?.cameraDevice?.id == "0" }

        fun shown() = listOf(R.id.btnCapture, R.id.btnRetake, R.id.tv_action_bar_right).map { activity.findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(listOf(true, false, false), shown())
        activity.root().click(R.id.btnCapture)
        assertEquals(listOf(false, true, true), shown())
        idleUntil { camera()!!.imagePath != null }
        // A JPEG file starts with the bytes FF D8. Masking with 0xFF turns the signed byte -1 into
        // 255 and -40 into 216 for the comparison.
        assertEquals(listOf(0xFF, 0xD8), File(camera()!!.imagePath!!).readBytes().take(2).map { it.toInt() and 0xFF })
        activity.root().click(R.id.btnRetake)
        assertEquals(listOf(true, false, false), shown())
        assertNull(camera()!!.imagePath)

        activity.root().click(R.id.btnCapture)
        idleUntil { camera()!!.imagePath != null }
        val done = activity.findViewById<View>(R.id.tv_action_bar_right)
        idleUntil { done.isLaidOut }
        // The done label has to sit in the right half of the screen.
        assertTrue(done.left > done.rootView.width / 2)
        done.performClick()
        // The result is not delivered between separately built activities by itself, so it is
        // passed to the home screen here.
        shadowOf(home.get()).receiveResult(opened, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        home.pause().resume()
        assertNotNull(home.get().iv_setting_avatar.drawable)
    }
}
