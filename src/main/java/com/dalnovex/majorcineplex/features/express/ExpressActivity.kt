/*
 * Shows the express title and one text block made from the movie name and genres extras.
 */
package com.dalnovex.majorcineplex.features.express

import android.os.Bundle
import android.widget.TextView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity

/** Express booking of the movie it is given ("MOVIE_ID", "MOVIE_THUMBNAIL", "MOVIE_NAME", "MOVIE_GENRES"). */
class ExpressActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_screen_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateActionBarTitle(getString(R.string.express_title))
        // listOfNotNull drops a missing extra, so a name without genres gives just the name with
        // no trailing newline, and neither gives empty text.
        findViewById<TextView>(R.id.tv_screen_info)?.text =
            listOfNotNull(intent.getStringExtra("MOVIE_NAME"), intent.getStringExtra("MOVIE_GENRES")).joinToString("\n")
    }
}
