// Stand-in for the Slidr library: the handle returned by Slidr.attach to switch sliding off and on.
package com.r0adkll.slidr.model

interface SlidrInterface {
    fun lock()

    fun unlock()
}
