/*
 * Collects stateless Android helpers for hiding the keyboard, resource lookup, dp conversion,
 * opening a browser, email and connectivity checks, logging signing-key hashes and formatting
 * timestamps. getDrawable accepts a null context and returns null for it. generateKeyHash does
 * nothing while MajorApplication has no instance.
 */
package com.dalnovex.majorcineplex.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Base64
import android.util.Patterns
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.dalnovex.majorcineplex.MajorApplication
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.utils.extensions.stringWithFormat
import java.security.MessageDigest
import java.util.Date

object Utils {

    fun hideSoftKeyboard(activity: Activity) {
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        val view = activity.currentFocus ?: return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun getDrawable(context: Context?, @DrawableRes id: Int): Drawable? =
        context?.let { ContextCompat.getDrawable(it, id) }

    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    /**
     * Scales by the display density: 16 dp on a 2.0-density screen gives 32f pixels.
     */
    fun dpToPixels(value: Int, activity: Activity): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), activity.resources.displayMetrics)

    fun getDeviceWidth(activity: BaseActivity): Int = activity.resources.displayMetrics.widthPixels

    fun startBrowser(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * An empty string fails before Android's built-in email pattern is tried.
     */
    fun isValidEmail(email: String): Boolean = email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null activeNetworkInfo, meaning no active network, counts as disconnected.
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** Logs the signing key hash that the Facebook app settings ask for. */
    fun generateKeyHash() {
        val context = MajorApplication.getInstance() ?: return
        try {
            @Suppress("DEPRECATION")
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            @Suppress("DEPRECATION")
            info.signatures?.forEach {
                // Each signature is hashed with SHA-1, Base64-encoded without line breaks and
                // logged at debug level. A MajorLog level above DEBUG hides it.
                val digest = MessageDigest.getInstance("SHA").digest(it.toByteArray())
                MajorLog.d("KeyHash", Base64.encodeToString(digest, Base64.NO_WRAP))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /** A timestamp in units of [unit] milliseconds (1 or 1000) in the given pattern. */
    fun convertTimeStampToDate(timeStamp: String?, unit: Long, pattern: String = "dd/MM/yyyy"): String? {
        // A null or non-numeric timestamp returns null. Otherwise "1700000000" with unit 1000
        // becomes 1700000000000 ms before formatting.
        val time = timeStamp?.toLongOrNull() ?: return null
        return Date(time * unit).stringWithFormat(pattern)
    }
}
