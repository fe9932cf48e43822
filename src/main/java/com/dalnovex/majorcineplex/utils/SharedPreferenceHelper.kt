/*
 * Keeps settings, login data and cached lists in one private SharedPreferences file. Each key is a
 * property whose getter reads with a default and whose setter writes asynchronously with apply().
 * Lists and models are stored as Gson JSON strings and rebuilt on every read, so a caller gets a
 * fresh object and must assign it back for changes to persist. A single cached instance is shared;
 * it is rebuilt only when requested with a different application context.
 */
package com.dalnovex.majorcineplex.utils

import android.content.Context
import com.dalnovex.majorcineplex.model.CinemaModel
import com.dalnovex.majorcineplex.model.MemberProfileModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

class SharedPreferenceHelper private constructor(private val context: Context) {
    private val preferences = context.getSharedPreferences("MajorCineplexPreference", Context.MODE_PRIVATE)
    private val gson = Gson()

    companion object {
        private var instance: SharedPreferenceHelper? = null

        fun getInstance(context: Context): SharedPreferenceHelper {
            // Working from the application context keeps activities from being held and lets the
            // takeIf comparison match across callers.
            val appContext = context.applicationContext ?: context
            return instance?.takeIf { it.context == appContext }
                ?: SharedPreferenceHelper(appContext).also { instance = it }
        }
    }

    var checkPopup: Boolean
        get() = preferences.getBoolean("checkPopup", false)
        set(value) = preferences.edit().putBoolean("checkPopup", value).apply()

    var popupTimeInMilli: Long
        get() = preferences.getLong("popupTimeInMilli", 0L)
        set(value) = preferences.edit().putLong("popupTimeInMilli", value).apply()

    var currentLang: String
        get() = preferences.getString("currentLang", null) ?: "en"
        set(value) = preferences.edit().putString("currentLang", value).apply()

    /**
     * Reads true until something writes false.
     */
    var firstLaunch: Boolean
        get() = preferences.getBoolean("firstLaunch", true)
        set(value) = preferences.edit().putBoolean("firstLaunch", value).apply()

    var storedInitTrailerPath: String
        get() = preferences.getString("storedInitTrailerPath", null)
            ?: File(context.filesDir, "init_trailer.mp4").path
        set(value) = preferences.edit().putString("storedInitTrailerPath", value).apply()

    var posterInitUrl: String?
        get() = preferences.getString("posterInitUrl", null)
        set(value) = preferences.edit().putString("posterInitUrl", value).apply()

    var enableExpress: Boolean
        get() = preferences.getBoolean("enableExpress", false)
        set(value) = preferences.edit().putBoolean("enableExpress", value).apply()

    var cinemaList: ArrayList<CinemaModel>
        get() = gson.fromJson(preferences.getString("cinemaList", null), object : TypeToken<ArrayList<CinemaModel>>() {}.type)
            ?: ArrayList()
        set(value) = preferences.edit().putString("cinemaList", gson.toJson(value)).apply()

    var memberProfile: MemberProfileModel?
        get() = gson.fromJson(preferences.getString("memberProfile", null), MemberProfileModel::class.java)
        set(value) = preferences.edit().putString("memberProfile", value?.let { gson.toJson(it) }).apply()

    var loginToken: String?
        get() = preferences.getString("loginToken", null)
        set(value) = preferences.edit().putString("loginToken", value).apply()

    var authorizationKey: String?
        get() = preferences.getString("authorizationKey", null)
        set(value) = preferences.edit().putString("authorizationKey", value).apply()

    /**
     * Returns a new list on each call. Callers edit it and pass it to setGeoRecordList to keep the
     * change.
     */
    fun getGeoRecordList(): MutableList<String> =
        gson.fromJson(preferences.getString("geoRecordList", null), object : TypeToken<ArrayList<String>>() {}.type)
            ?: ArrayList()

    fun setGeoRecordList(list: List<String>) {
        preferences.edit().putString("geoRecordList", gson.toJson(list)).apply()
    }
}
