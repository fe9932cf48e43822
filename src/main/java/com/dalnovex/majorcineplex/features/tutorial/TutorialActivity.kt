/*
 * Builds one tutorial page per title and shows the pages in a ViewPager with a circle indicator.
 * It leaves for MainActivity when a page is tapped, or when an account-creation result comes back
 * OK.
 */
package com.dalnovex.majorcineplex.features.tutorial

import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.dalnovex.majorcineplex.MainActivity
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.adapter.TutorialAdapter
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.listener.CustomItemClickListener
import com.dalnovex.majorcineplex.model.TutorialItem
import me.relex.circleindicator.CircleIndicator

/** The first-launch pages; done, or a new account, ends the first launch and opens the home. */
class TutorialActivity : BaseActivity() {

    companion object {
        const val REQUEST_CREATE_ACCOUNT = 293
    }

    override fun layoutId(): Int = R.layout.activity_tutorial

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val titles = resources.getStringArray(R.array.tutorial_titles)
        val descriptions = resources.getStringArray(R.array.tutorial_descriptions)
        // Pages are numbered from 1 and share one drawable. Each page takes its description by the
        // title's index, so the descriptions array must be at least as long as the titles array.
        val items = titles.indices.map { TutorialItem(it + 1, R.drawable.tutorial_app, titles[it], descriptions[it]) }
        val pager = findViewById<ViewPager>(R.id.vp_tutorial)
        pager.adapter = TutorialAdapter(this, items, object : CustomItemClickListener<TutorialItem> {
            override fun onClick(item: TutorialItem) {
                openHome()
            }
        })
        findViewById<CircleIndicator>(R.id.ci_tutorial).setViewPager(pager)
    }

    private fun openHome() {
        // firstLaunch is cleared before MainActivity starts, and finish removes this screen from
        // the back stack.
        mSharedPreference.firstLaunch = false
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results leave the tutorial open.
        if (requestCode == REQUEST_CREATE_ACCOUNT && resultCode == RESULT_OK) openHome()
    }
}
