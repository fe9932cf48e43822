// Stand-in for the BottomNavigationViewEx library: a material BottomNavigationView whose menu
// items can be tied to the pages of a ViewPager (item i <-> page i).
package com.ittianyu.bottomnavigationviewex

import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Unlike the library, this stub lacks styling calls such as enableAnimation and
 * enableShiftingMode, and its setupWithViewPager has no smooth-scroll flag.
 */
class BottomNavigationViewEx : BottomNavigationView {
    private var itemSelectedListener: BottomNavigationView.OnNavigationItemSelectedListener? = null
    private var viewPager: ViewPager? = null
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            checkItem(position)
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        super.setOnNavigationItemSelectedListener { item -> onItemSelected(item) }
    }

    override fun setOnNavigationItemSelectedListener(listener: BottomNavigationView.OnNavigationItemSelectedListener?) {
        itemSelectedListener = listener
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        this.viewPager?.removeOnPageChangeListener(pageChangeListener)
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(pageChangeListener)
        checkItem(viewPager.currentItem)
    }

    private fun onItemSelected(item: MenuItem): Boolean {
        val accepted = itemSelectedListener?.onNavigationItemSelected(item) ?: true
        val pager = viewPager
        if (accepted && pager != null) {
            val index = (0 until menu.size()).indexOfFirst { menu.getItem(it) === item }
            if (index in 0 until (pager.adapter?.count ?: 0)) {
                pager.currentItem = index
            }
        }
        return accepted
    }

    private fun checkItem(position: Int) {
        if (position in 0 until menu.size()) {
            menu.getItem(position).isChecked = true
        }
    }
}
