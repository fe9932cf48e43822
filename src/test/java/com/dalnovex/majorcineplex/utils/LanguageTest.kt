/*
 * Checks the mapping from language code to app locale, both directly and through the context that
 * getUpdateLanguageContext returns: kh gives Locale("lo", "lo") and th gives Locale.US.
 */
package com.dalnovex.majorcineplex.utils

import org.robolectric.RuntimeEnvironment
import com.dalnovex.majorcineplex.utils.extensions.getAppLocale
import com.dalnovex.majorcineplex.utils.extensions.getUpdateLanguageContext
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.dalnovex.majorcineplex.AppTestRunner

@RunWith(AppTestRunner::class)
class LanguageTest {

    @Test
    fun localeFollowsTheLanguageCode() {
        assertEquals(Locale("lo", "lo"), getAppLocale("kh"))
        assertEquals(Locale.US, getAppLocale("th"))
        val context = RuntimeEnvironment.getApplication()
        assertEquals(Locale("lo", "lo"), getUpdateLanguageContext(context, "kh").resources.configuration.locales[0])
        // Without a code, the updated context's first locale is Locale.US.
        assertEquals(Locale.US, getUpdateLanguageContext(context).resources.configuration.locales[0])
    }
}
