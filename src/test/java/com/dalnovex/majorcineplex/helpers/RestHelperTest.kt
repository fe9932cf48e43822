/*
 * Drives RestHelper.makeRequest with a BaseActivity built by Robolectric, feeding it ready-made
 * Single values instead of network calls. Each test follows one outcome through the call: a
 * success reaching the consumer on the main thread while the progress dialog opens and closes,
 * code 501 with a login token becoming a LoginExpired bus event, HTTP errors reaching the error
 * consumer or an alert dialog, a missing network showing a retry dialog, and null arguments doing
 * nothing. The tests wait with idleUntil for the delivered result before asserting.
 */
package com.dalnovex.majorcineplex.helpers

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.idleUntil
import com.dalnovex.majorcineplex.model.BusMessage
import com.dalnovex.majorcineplex.model.response.BaseResponse
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.RxBus
import io.reactivex.Single
import io.reactivex.functions.Consumer
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.dalnovex.majorcineplex.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.HttpException
import retrofit2.Response

@RunWith(AppTestRunner::class)
class RestHelperTest {
    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

    @After
    fun tearDown() {
        // Constant.logintToken is global state; clearing it stops the 501 test's token from
        // changing the outcome of later tests.
        Constant.logintToken = null
    }

    /**
     * The cast fails the test if the latest dialog is not an AppCompat AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * For example, response(501) gives a BaseResponse with code 501 and message "message 501".
     */
    private fun response(code: Int) = BaseResponse().apply { this.code = code; message = "message $code" }

    /**
     * Wraps a retrofit error response with a JSON body; the error tests expect its message field,
     * "server says no", to come out as the error text.
     */
    private fun httpError(code: Int) = HttpException(
        Response.error<Any>(code, ResponseBody.create(MediaType.get("application/json"), "{\"message\":\"server says no\"}"))
    )

    @Test
    fun responseReachesTheConsumerOnTheMainThreadBetweenShowAndHideOfTheProgress() {
        var received: BaseResponse? = null
        var onMainThread = false
        RestHelper.makeRequest(activity, Single.just(response(200)), true, Consumer {
            received = it
            onMainThread = Looper.myLooper() == Looper.getMainLooper()
        })
        // The dialog is already showing when the call returns, before any looper work, so it is
        // opened synchronously.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        idleUntil { received != null }
        assertEquals(200, received!!.code)
        assertTrue(onMainThread)
        // By the time the consumer has run, the dialog is hidden again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun code501WithATokenPublishesLoginExpiredInsteadOfTheConsumer() {
        // test() subscribes a recording observer before the request, so the event published later
        // is captured.
        val events = RxBus.listen(BusMessage.LoginExpired::class.java).test()
        Constant.logintToken = "token"
        var called = false
        RestHelper.makeRequest(activity, Single.just(response(501)), true, Consumer { called = true })

        idleUntil { events.valueCount() == 1 }
        assertEquals(BusMessage.LoginExpired(BusMessage.LoginState.EXPIRED), events.values()[0])
        // The consumer is never called for this response; the 501 produces only the bus event.
        assertFalse(called)
    }

    @Test
    fun httpErrorGoesToTheErrorConsumerElseToADialogOnARunningActivity() {
        var error: ErrorEntity? = null
        // With an error consumer supplied, the HTTP code and the body's message land in the
        // ErrorEntity it receives.
        RestHelper.makeRequest(activity, Single.error<BaseResponse>(httpError(500)), true, Consumer {}, Consumer { error = it })
        idleUntil { error != null }
        assertEquals(500, error!!.code)
        assertEquals("server says no", error!!.message)

        // Without an error consumer, the same kind of error is shown on the running activity as an
        // AlertDialog whose message is the body's message.
        RestHelper.makeRequest(activity, Single.error<BaseResponse>(httpError(404)), true, Consumer {})
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals("server says no", latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun withoutNetworkTheRetryDialogChecksAgainAndCancelCallsTheNoNetworkConsumer() {
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the connectivity check report no network.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        var noNetwork = 0
        var received = false
        RestHelper.makeRequest(activity, Single.just(response(200)), true, Consumer { received = true },
            noNetWorkConsumer = Consumer { noNetwork++ })

        val first = latestDialog()
        // With the network still absent, the positive (retry) button checks again and opens a
        // second, new dialog instead of reusing the first.
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val second = latestDialog()
        assertTrue(second !== first && second.isShowing)

        // The negative button gives up: the no-network consumer runs once and the request's
        // consumer never does.
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(1, noNetwork)
        assertFalse(received)
    }

    @Test
    fun nullContextOrNullRequestDoesNothing() {
        var called = false
        RestHelper.makeRequest(null, Single.just(response(200)), true, Consumer { called = true })
        RestHelper.makeRequest<BaseResponse>(activity, null, true, Consumer { called = true })
        // Idling the looper lets any queued work run, so the asserts show that the null checks
        // stop the call before any dialog or consumer.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(called)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
