/*
 * Checks under Robolectric what MajorApplication.onCreate sets up: the Realm configuration name, a
 * started Koin context, the Facebook SDK, pruning of geo records, the language read from
 * preferences and the application singleton. The preferences are seeded first, then onCreate is
 * called again by hand.
 */
package com.dalnovex.majorcineplex

import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import com.facebook.FacebookSdk
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class AppStartTest {

    @Test
    fun startConfiguresRealmAndKoinDropsOldGeoRecordsAndAppliesTheStoredLanguage() {
        val app = RuntimeEnvironment.getApplication() as MajorApplication
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        SharedPreferenceHelper.getInstance(app).apply {
            // Each entry carries a date after "##"; only the entry dated today should survive
            // start-up.
            setGeoRecordList(listOf("a##2020-01-01", "b##$today"))
            currentLang = "kh"
        }
        // Koin is already running from the runner's application start, so it is stopped here to
        // let onCreate start it again.
        stopKoin()

        app.onCreate()

        assertEquals("MajorComplex.realm", Realm.getDefaultConfiguration()!!.name)
        assertNotNull(GlobalContext.getOrNull())
        assertTrue(FacebookSdk.isInitialized())
        assertEquals(listOf("b##$today"), SharedPreferenceHelper.getInstance(app).getGeoRecordList())
        assertEquals("kh", Constant.lang)
        assertEquals(app, MajorApplication.getInstance())
        // Constant.lang is process-wide, so it is reset for the tests that follow.
        Constant.lang = "en"
    }
}
