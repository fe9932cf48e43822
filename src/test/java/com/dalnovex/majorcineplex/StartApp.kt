/*
 * Starts StubServer, points Constant.serverUrl at it and launches the app's launcher activity
 * under Robolectric. The launch intent is shaped from JVM system properties: laterLaunch clears
 * the first-launch flag, deepLink becomes the intent data and push becomes a pushData bundle. The
 * shown activity's visible texts are printed and its window is drawn into a 480 by 800 PNG. The
 * private start builds each activity, then runs the main looper many times so that asynchronous
 * work can settle before the screen is read.
 */
package com.dalnovex.majorcineplex

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalnovex.majorcineplex.server.StubServer
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README), not a test: the server stand-in, then the app as Android starts it
 * (application, then the launcher activity, with an optional deep link or push bundle).
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = StubServer().start()
        Constant.serverUrl = server.url
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        if (System.getProperty("laterLaunch") != null) SharedPreferenceHelper.getInstance(app).firstLaunch = false
        System.getProperty("deepLink")?.let { intent.data = Uri.parse(it) }
        System.getProperty("push")?.let { push ->
            intent.putExtra("pushData", Bundle().apply {
                // Splits push into comma-separated key=value pairs, splitting each pair only at
                // its first '='. For example "a=1,b=x=y" gives a="1" and b="x=y". Every pair needs
                // an '='.
                push.split(",").map { it.split("=", limit = 2) }.forEach { putString(it[0], it[1]) }
            })
        }
        var activity = start(intent)
        // Follows only one hop. If the launcher activity started another screen, such as the
        // tutorial on a first launch, that screen is built from its intent and becomes the one
        // that is printed and drawn.
        shadowOf(activity).nextStartedActivity?.let { activity = start(it) }
        println("== ${activity.javaClass.simpleName} shows:")
        printTexts(activity.window.decorView)
        val root = activity.window.decorView.rootView
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/start.png").apply { parentFile.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${out.absolutePath}")
        server.stop()
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().visible().get().also {
            // Thirty rounds of idling with 100 ms sleeps give background work about three seconds
            // of wall time to post its results back to the main thread.
            repeat(30) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(100)
            }
        }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
