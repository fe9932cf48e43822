package com.dalnovex.majorcineplex

import java.lang.reflect.Method
import org.koin.core.context.stopKoin
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.TestLifecycle

/**
 * Robolectric starts the application anew for every test in one process, while Koin may be
 * started once per process: stop it after each test.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    class Lifecycle : DefaultTestLifecycle() {
        override fun afterTest(method: Method) {
            stopKoin()
            super.afterTest(method)
        }
    }

    override fun getTestLifecycleClass(): Class<out TestLifecycle> = Lifecycle::class.java
}
