/*
 * Runs whole screens against StubServer, a local server whose URL replaces Constant.serverUrl for
 * each test, with a member signed in through UserManager. The screens are MainActivity,
 * SettingScreenActivity opened on a screen number, RewardsListActivity and BarcodeScannerActivity.
 * The tests wait for the server's answer, lay out recycler views by hand to read their rows, and
 * check texts, dialogs, finishing and activity results. The default time zone is forced to UTC so
 * formatted times do not depend on the machine; tearDown restores it and stops the server, and
 * server.state is read back to confirm a change a screen made.
 */
package com.dalnovex.majorcineplex.money

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.AppTestRunner
import com.dalnovex.majorcineplex.MainActivity
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.features.movie.promotion.BarcodeScannerActivity
import com.dalnovex.majorcineplex.features.movie.reward.RewardsListActivity
import com.dalnovex.majorcineplex.features.setting.SettingScreenActivity
import com.dalnovex.majorcineplex.helpers.UserManager
import com.dalnovex.majorcineplex.idleUntil
import com.dalnovex.majorcineplex.model.MemberProfileModel
import com.dalnovex.majorcineplex.model.RewardItem
import com.dalnovex.majorcineplex.server.StubServer
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import com.dalnovex.majorcineplex.view.custom.EditTextViewLayout
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import java.time.Duration
import java.util.TimeZone
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class MoneyScreensTest {
    /**
     * Started when the test instance is created, and JUnit creates one instance per test, so each
     * test gets its own server, stopped in tearDown.
     */
    private val server = StubServer().start()
    private val timeZone = TimeZone.getDefault()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Constant.serverUrl = server.url
        // Set before any activity is built, so each screen starts as on a later launch.
        SharedPreferenceHelper.getInstance(app).firstLaunch = false
        // With UTC, the history times are fixed: the point history dates both show 00:00.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    @After
    fun tearDown() {
        server.stop()
        TimeZone.setDefault(timeZone)
    }

    /**
     * The token comes from the member id, e.g. M0001 gives token-m0001, so each member has a
     * distinct token.
     */
    private fun signIn(memberId: String) = UserManager(SharedPreferenceHelper.getInstance(app))
        .login(MemberProfileModel().apply { this.memberId = memberId }, "token-" + memberId.lowercase(), "key")

    /** Opens the screen and waits for the server's answer (the progress dialog closes). */
    private fun screen(screen: Int): SettingScreenActivity = Robolectric.buildActivity(SettingScreenActivity::class.java,
        SettingScreenActivity.getStartIntent(app, screen)).setup().get().also { idleUntil { ShadowDialog.getLatestDialog()?.isShowing != true } }

    private fun title(activity: Activity) = activity.findViewById<TextView>(R.id.txt_action_bar_title)!!.text.toString()

    /**
     * Measuring and laying out the list at a fixed 480 by 2000 pixels makes it attach rows for its
     * items, which are then read back as child views.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads the message text of the latest dialog, which must be an AlertDialog.
     */
    private fun dialogMessage() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun profileTabShowsTheMemberEntriesWhenSignedInAndEachOpensItsScreen() {
        signIn("M0001")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // ll_setting_entries holds one TextView per entry, in display order.
        val entries = controller.get().findViewById<LinearLayout>(R.id.ll_setting_entries)
        assertEquals(listOf("Profile photo", "M-Gen point history", "M-Cash history", "Add M-Cash card", "My Rewards"),
            (0 until entries.childCount).map { (entries.getChildAt(it) as TextView).text.toString() })
        // Entries 1 to 4 are clicked and the profile photo entry at 0 is skipped. Each started
        // intent is reduced to the activity's simple name plus its screen extra, -1 when absent,
        // e.g. SettingScreenActivity0.
        val opened = (1 until 5).map {
            entries.getChildAt(it).performClick()
            shadowOf(controller.get()).nextStartedActivity.let { intent ->
                intent.component!!.shortClassName.substringAfterLast('.') + intent.getIntExtra(SettingScreenActivity.SCREEN_BUNDLE_KEY, -1)
            }
        }
        // The history and add-card entries open SettingScreenActivity with screen numbers 0, 1 and
        // 2, while My Rewards opens RewardsListActivity without a screen extra.
        assertEquals(listOf("SettingScreenActivity0", "SettingScreenActivity1", "SettingScreenActivity2", "RewardsListActivity-1"), opened)
    }

    @Test
    fun pointAndMCashHistoriesListTheMembersRecordsAsTheRowsFormatThem() {
        signIn("M0001")
        val points = screen(SettingScreenActivity.SCREEN_POINT_HISTORY)
        assertEquals("M-Gen point history", title(points))
        val pointRows = rows(points.findViewById(R.id.rv_history_list))
        // Point amounts get a sign and a thousands separator, and zero gets no sign.
        assertEquals(listOf("+150", "-1,200", "0"), pointRows.map { it.text(R.id.tv_mgen_history_money) })
        // A 10-digit date is in seconds, a 13-digit one in milliseconds.
        assertEquals(listOf("01/01/2026, 00:00", "02/01/2026, 00:00"), pointRows.take(2).map { it.text(R.id.tv_mgen_history_time) })
        // The negative amount in the second row is coloured orange_18.
        assertEquals(ContextCompat.getColor(app, R.color.orange_18), pointRows[1].findViewById<TextView>(R.id.tv_mgen_history_money).currentTextColor)

        val mcash = screen(SettingScreenActivity.SCREEN_MCASH_HISTORY)
        assertEquals("M-Cash history", title(mcash))
        val mcashRows = rows(mcash.findViewById(R.id.rv_history_list))
        // Cash amounts keep one decimal place, and the third row shows "--" instead of an amount.
        assertEquals(listOf("+150.0", "-100.0", "--"), mcashRows.map { it.text(R.id.tv_mgen_history_money) })
        // That row also hides its type with INVISIBLE, keeping the space.
        assertEquals(View.INVISIBLE, mcashRows[2].findViewById<View>(R.id.tv_mgen_history_type).visibility)
        // The row title is the card number.
        assertEquals("6000111122223333", mcashRows[0].text(R.id.tv_mgen_history_title))
        // Cash times include seconds, unlike point times.
        assertEquals("03/01/2026, 14:05:00", mcashRows[1].text(R.id.tv_mgen_history_time))

        // A second member with no records gets an empty list; the adapter may not be set, hence
        // the ?: 0.
        signIn("M0002")
        val empty = screen(SettingScreenActivity.SCREEN_POINT_HISTORY)
        assertEquals(0, empty.findViewById<RecyclerView>(R.id.rv_history_list).adapter?.itemCount ?: 0)
    }

    @Test
    fun addIsEnabledOnlyWithACardNumberAndAddsAKnownCardElseShowsTheServersMessage() {
        signIn("M0001")
        val activity = screen(SettingScreenActivity.SCREEN_ADD_MCASH)
        val field = activity.findViewById<EditTextViewLayout>(R.id.ed_add_mcash_card_number)
        val add = activity.findViewById<View>(R.id.tv_add_mcash_card)
        // The add button follows the field: disabled while empty, enabled with any text, and
        // disabled again when cleared.
        assertFalse(add.isEnabled)
        field.setText("1234")
        assertTrue(add.isEnabled)
        // An unknown card number leaves the screen open and shows the server's message in an
        // AlertDialog.
        add.performClick()
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals("M-Cash card 1234 was not found", dialogMessage())
        assertFalse(activity.isFinishing)

        field.setText("")
        assertFalse(add.isEnabled)
        field.setText("6000777788889999")
        add.performClick()
        // A known number finishes the screen and shows a confirmation dialog, and the server state
        // then lists the card among M0001's cards.
        idleUntil { activity.isFinishing }
        assertEquals("Your M-Cash card is added", dialogMessage())
        assertTrue(server.state.getAsJsonObject("money").getAsJsonObject("memberCards").getAsJsonArray("M0001")
            .any { it.asString == "6000777788889999" })
    }

    @Test
    fun choosingARewardShowsItAndConfirmReturnsItAsJson() {
        signIn("M0001")
        val activity = Robolectric.buildActivity(RewardsListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rclv_rewards_list)
        val area = activity.findViewById<View>(R.id.ll_bottom_selection_area)!!
        // Waits for the two rewards from the server; the bottom selection area stays hidden until
        // one is chosen.
        idleUntil { list.adapter!!.itemCount == 2 }
        assertEquals(View.GONE, area.visibility)

        // Choosing the second row shows the area with that reward's name.
        rows(list)[1].performClick()
        assertEquals(View.VISIBLE, area.visibility)
        assertEquals("Two tickets for one", activity.findViewById<TextView>(R.id.actv_bottom_selected_text)!!.text.toString())
        // Confirm finishes with RESULT_OK and puts the chosen reward, serialised as JSON, in the
        // result extra, which is read back here with Gson.
        activity.findViewById<View>(R.id.acbtn_bottom_area_confirm)!!.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val reward = Gson().fromJson(shadowOf(activity).resultIntent
            .getStringExtra(RewardsListActivity.REWARD_ITEM_RESULT_BUNDLE_KEY), RewardItem::class.java)
        assertEquals(listOf("rw-2", "Two tickets for one"), listOf(reward.id, reward.name))
    }

    @Test
    fun theTimerAndTheCloseButtonEndTheRewardsListWithoutAResult() {
        signIn("M0001")
        val timed = Robolectric.buildActivity(RewardsListActivity::class.java).setup().get()
        // Nine minutes of looper time leave the list open, and one more, ten in all, finishes it,
        // so the timer runs out after more than nine and at most ten minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9))
        assertFalse(timed.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertTrue(timed.isFinishing)

        val closed = Robolectric.buildActivity(RewardsListActivity::class.java).setup().get()
        // The action bar's right image acts as the close button.
        closed.findViewById<View>(R.id.img_action_bar_right)!!.performClick()
        assertTrue(closed.isFinishing)
        // Neither way of ending sets a result: the code stays RESULT_CANCELED and there is no
        // result intent.
        for (activity in listOf(timed, closed)) {
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
            assertNull(shadowOf(activity).resultIntent)
        }
    }

    @Test
    fun theAllowCameraLabelShowsOnlyWithoutPermissionAndAScannedCodeIsReturned() {
        val controller = Robolectric.buildActivity(BarcodeScannerActivity::class.java).setup()
        val activity = controller.get()
        val label = activity.findViewById<View>(R.id.actv_allow_camera)
        // Without camera permission the label is visible; granting it and then pausing and
        // resuming hides it, so the check runs again on resume.
        assertEquals(View.VISIBLE, label.visibility)
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        controller.pause().resume()
        assertEquals(View.GONE, label.visibility)

        // As the camera preview does with a decoded frame:
        val scanner = activity.findViewById<ZXingScannerView>(R.id.zx_barcode_scanner)
        // Reads the result handler set on the scanner view from its private field by reflection,
        // so a decoded result can be fed to it directly.
        val handler = ZXingScannerView::class.java.getDeclaredField("mResultHandler")
            .apply { isAccessible = true }.get(scanner) as ZXingScannerView.ResultHandler
        handler.handleResult(Result("PROMO-42", null, null, BarcodeFormat.QR_CODE))
        // A scanned code finishes the activity with RESULT_OK and puts the code's text under the
        // barcode extra key.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("PROMO-42", shadowOf(activity).resultIntent.getStringExtra("BarcodeScannerActivity:BARCODE_DATA_BUNDLE_KEY"))
    }
}
