package com.dalnovex.majorcineplex.base

import com.dalnovex.majorcineplex.model.expandable.CinemaExpandModel
import com.dalnovex.majorcineplex.tabbar.BaseTabFragment

/** A list of cinemas grouped by zone that the action bar's search filters by cinema name. */
abstract class BaseCinemasExpandListFragment : BaseTabFragment() {
    protected var mCinemaGroups: List<CinemaExpandModel> = emptyList()
    protected var mSearchText = ""

    fun searchFilter(text: String) {
        mSearchText = text.trim()
        showCinemaGroups(filteredGroups())
    }

    /** The groups with only the cinemas whose names hold the search text; groups left empty are dropped. */
    protected fun filteredGroups(): List<CinemaExpandModel> {
        if (mSearchText.isEmpty()) return mCinemaGroups
        return mCinemaGroups.mapNotNull { group ->
            val cinemas = group.items.filter { it.name?.contains(mSearchText, ignoreCase = true) == true }
            if (cinemas.isEmpty()) null else CinemaExpandModel(group.parent, cinemas)
        }
    }

    protected abstract fun showCinemaGroups(groups: List<CinemaExpandModel>)
}
