/*
 * Points Constant.serverUrl at a MockWebServer and sends two BannerService calls through
 * ServiceFactory, checking the path and headers of each request. The language and login token are
 * changed after the service is built, so the headers they produce show they are read per request.
 */
package com.dalnovex.majorcineplex.provider

import com.dalnovex.majorcineplex.remote.interfaces.BannerService
import com.dalnovex.majorcineplex.utils.Constant
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.dalnovex.majorcineplex.AppTestRunner

@RunWith(AppTestRunner::class)
class ServiceFactoryTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        // The URL is rooted at /, so the service's paths appear unchanged in the recorded
        // requests.
        Constant.serverUrl = server.url("/").toString()
    }

    @After
    fun tearDown() {
        server.shutdown()
        // Constant is shared global state, so the token and language are reset for the tests that
        // follow.
        Constant.logintToken = null
        Constant.lang = "en"
    }

    @Test
    fun relativeAndAbsoluteUrlsReachTheSettingWithTheAppHeaders() {
        // Responses are served in queue order: the first goes to getBannerList and the second to
        // getPopup.
        server.enqueue(MockResponse().setBody("{\"code\":1}"))
        server.enqueue(MockResponse().setBody("{\"on\":1}"))
        val service = ServiceFactory.makeService(BannerService::class.java)
        Constant.lang = "kh"

        assertEquals(1, service.getBannerList().blockingGet().code)
        val relative = server.takeRequest()
        assertEquals("/mobile-api/mobile/banner/home", relative.path)
        assertEquals("changeme", relative.getHeader("x-api-key"))
        assertEquals("application/json", relative.getHeader("Content-type"))
        assertEquals("kh", relative.getHeader("Accept-Lang"))
        assertEquals("android", relative.getHeader("Accept-OS"))
        // Only the ending of the User-Agent is fixed by the test.
        assertTrue(relative.getHeader("User-Agent")!!.endsWith(" , Build Version 6.6.5"))
        assertNull(relative.getHeader("loginToken"))

        // The token is set between the two calls, so only the second request carries it.
        Constant.logintToken = "token-1"
        service.getPopup().blockingGet()
        val absolute = server.takeRequest()
        assertEquals("/api/landing_page", absolute.path)
        assertEquals("token-1", absolute.getHeader("loginToken"))
    }
}
