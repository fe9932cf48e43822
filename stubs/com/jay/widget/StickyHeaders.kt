// Stand-in for the com.jay.widget sticky-headers library: the adapter side, telling which
// adapter positions are section headers.
package com.jay.widget

interface StickyHeaders {
    fun isStickyHeader(position: Int): Boolean
}
