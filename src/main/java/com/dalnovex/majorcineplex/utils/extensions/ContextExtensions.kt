/*
 * Helpers that change an activity's window, read the action bar, status bar and screen sizes,
 * switch the app locale, and check the version of an installed package. getScreenSize feeds both
 * screen getters: index 0 holds the width and index 1 the height. setAppLanguage and
 * getUpdateLanguageContext both get their locale from getAppLocale, so the same code always maps
 * to the same locale.
 */
package com.dalnovex.majorcineplex.utils.extensions

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.LocaleList
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

/**
 * window.brightness -> Min is 0F, Max is 1F
 * windows.brightness = -1F // Auto brightness based on device
 * */
fun AppCompatActivity.setWindowBrightness(brightness: Float) {
    val window = this.window
    // The attributes are read, changed and then assigned back, because the assignment is what
    // makes the window apply the new brightness.
    val layoutParams = window.attributes
    layoutParams.screenBrightness = brightness
    this.window.attributes = layoutParams
}

fun AppCompatActivity.fitWindowScreen() {
    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
}

fun AppCompatActivity.getActionBarHeight(): Float {
    // Calculate ActionBar height
    val typedValue = TypedValue()
    // resolveAttribute returns false when the theme lacks actionBarSize, which gives 0f; otherwise
    // the dimension is converted to pixels using the current display metrics.
    return if (theme.resolveAttribute(
            android.R.attr.actionBarSize, typedValue, true
        )
    ) TypedValue.complexToDimension(
        typedValue.data,
        resources.displayMetrics
    ) else 0f
}

fun AppCompatActivity.getStatusBarHeight(): Int {
    // getIdentifier returns 0 when the system dimension is not found, so 0 is returned as the
    // height.
    val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else 0
}

fun AppCompatActivity.getScreenHeight(): Int = getScreenSize()[1]

fun AppCompatActivity.getScreenWidth(): Int = getScreenSize()[0]

fun AppCompatActivity.getScreenSize(): IntArray {
    //Measures screen width
    //Measures screen height
    val displayMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displayMetrics)

    val screenWidth = displayMetrics.widthPixels
    val screenHeight = displayMetrics.heightPixels

    val screenSize = IntArray(2)
    screenSize[0] = screenWidth
    screenSize[1] = screenHeight
    return screenSize
}

fun Context.setAppLanguage(lang: String = "en") {
    val locale = getAppLocale(lang)
    // Only the locale is set on this fresh Configuration, plus the layout direction from API 17,
    // before it is applied to the resources.
    val config = Configuration()
    locale.also {
        Locale.setDefault(it)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(it)
        }
        resources.apply {
            config.locale = locale
            updateConfiguration(config, resources.displayMetrics)
        }
    }
}

fun getAppLocale(lang: String = "en") = if(lang == "kh") Locale("lo", "lo") else Locale.US

fun getUpdateLanguageContext(newContext: Context, lang: String = "en") : Context =
    getAppLocale(lang).let {
        // From API 24 a new context carrying the locale is returned; on older versions the passed
        // context comes back unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val config = Configuration()
            config.locale = it
            config.setLocales(LocaleList(it))
            newContext.createConfigurationContext(config)
        } else newContext
    }

fun Context.checkInstallLinePay(): Boolean =
    try {
        // Returns true only when the package is installed with version code 230 or higher; a
        // missing package gives false.
        val info = packageManager.getPackageInfo("jp.naver.line.android", 0)
        (info.versionCode >= 230)
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
