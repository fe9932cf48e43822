/*
 * Holds the shared base and helpers for the account tests. ServerBacked gives each test a running
 * StubServer, makes Constant.serverUrl point at it for that test, and exposes the server's stored
 * accounts. The top-level helpers read the message of the latest AlertDialog and type into or
 * click views by id.
 */
package com.dalnovex.majorcineplex.account

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalnovex.majorcineplex.AppTestRunner
import com.dalnovex.majorcineplex.server.StubServer
import com.dalnovex.majorcineplex.utils.Constant
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
abstract class ServerBacked {
    val server = StubServer().start()

    @Before
    fun pointAtServer() {
        Constant.serverUrl = server.url
    }

    @After
    fun stopServer() {
        server.stop()
    }

    fun accounts(): List<JsonObject> = server.state.getAsJsonArray("accounts").map { it.asJsonObject }
}

val app get() = RuntimeEnvironment.getApplication()

/**
 * Returns null when the latest dialog is not an androidx AlertDialog or has no message view.
 */
fun latestMessage(): String? = (ShadowDialog.getLatestDialog() as? AlertDialog)
    ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun View.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.root(): View = window.decorView
