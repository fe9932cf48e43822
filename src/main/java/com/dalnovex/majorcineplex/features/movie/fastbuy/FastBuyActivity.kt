/*
 * Shows the fast-buy title and the name of the movie whose id it was started with, looked up in
 * the coming-soon list cached in Constant.
 */
package com.dalnovex.majorcineplex.features.movie.fastbuy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.utils.Constant

/** Fast buy of one movie, found by its id in the coming-soon list. */
class FastBuyActivity : BaseActivity() {

    companion object {
        const val MOVIE_ID_BUNDLE_KEY = "FastBuyActivity:MOVIE_ID_BUNDLE_KEY"

        fun getStartIntent(context: Context?, movieId: String?): Intent =
            Intent(context, FastBuyActivity::class.java).putExtra(MOVIE_ID_BUNDLE_KEY, movieId)
    }

    override fun layoutId(): Int = R.layout.activity_screen_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateActionBarTitle(getString(R.string.fast_buy_title))
        val movieId = intent.getStringExtra(MOVIE_ID_BUNDLE_KEY)
        // Entries whose typeDisplay is 1 are skipped; a null list or no match gives null.
        val movie = Constant.commingSoonModel?.comingSoonDisplayModel?.find { it.typeDisplay != 1 && it.id == movieId }
        // Without a match the screen falls back to showing the raw id.
        findViewById<TextView>(R.id.tv_screen_info)?.text = movie?.name ?: movieId
    }
}
