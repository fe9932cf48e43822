// Stand-in for the expandable RecyclerView adapter library: a titled group of child items.
package com.thoughtbot.expandablerecyclerview.models

open class ExpandableGroup<T>(val title: String?, val items: List<T>) {
    val itemCount: Int
        get() = items.size
}
