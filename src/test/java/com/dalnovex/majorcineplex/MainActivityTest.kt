package com.dalnovex.majorcineplex

import com.dalnovex.majorcineplex.server.StubServer
import com.dalnovex.majorcineplex.utils.Constant
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class MainActivityTest {
    private val server = StubServer().start()

    @Before
    fun setUp() {
        Constant.serverUrl = server.url
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun homeOpensOnTheMoviesTabAndTheTabsSwitchPagesAndTitles() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(0, activity.viewpager.currentItem)
        activity.navigation.selectedItemId = R.id.navigation_cinemas
        assertEquals(1, activity.viewpager.currentItem)
        assertEquals("Cinemas", activity.txt_action_bar_title.text.toString())
    }
}
