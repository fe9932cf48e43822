/*
 * Fills one movie card in a list whose layout is chosen by the integer type given at construction.
 * bindView loads the poster, decides whether the express fast-buy entry and the advance-ticket
 * badge appear, and routes taps on the card to the cinema listener by adapter position. It then
 * fills type-specific views: poster, date and uppercased name for types 0 and 1, or name, genres
 * and formatted duration for types 2 and 3.
 */
package com.dalnovex.majorcineplex.view.viewholder

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.features.express.ExpressActivity
import com.dalnovex.majorcineplex.listener.CinemaMovieScheduleListener
import com.dalnovex.majorcineplex.listener.MovieListener
import com.dalnovex.majorcineplex.model.RealMovieModel
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import com.dalnovex.majorcineplex.utils.Utils
import com.dalnovex.majorcineplex.utils.extensions.loadImageBlurBackground
import com.dalnovex.majorcineplex.utils.extensions.loadMovieBlurBackground
import com.dalnovex.majorcineplex.utils.extensions.loadMovieThumbnail
import com.dalnovex.majorcineplex.utils.extensions.stringWithFormat

import java.util.Locale

class MovieAvatarViewHolder(
    private val isComingSoon: Boolean,
    private val type: Int,
    val view: View,
    val listener: MovieListener.OnClickHomeMovie?,
    private val listenerCinema: CinemaMovieScheduleListener.OnClickCinemaMovieScheduleItem? = null
) : RecyclerView.ViewHolder(view) {

    private val imgAvatar = view.findViewById<View>(R.id.img_item_movie_avatar) as AppCompatImageView
    /**
     * Only types 1 to 3 assign this field; type 0 declares a local of the same name, so after a
     * type 0 bind the field keeps whatever an earlier bind left.
     */
    private var tvMovieName: AppCompatTextView? = null

    fun bindView(activity: BaseActivity?, movie: RealMovieModel?, isIMAX: Boolean) {
        // A null movie leaves the holder's views as the previous bind set them.
        if (movie == null) return

        // Types 0 and 1 load the poster again through loadMovieThumbnail; types 2 and 3 rely on
        // this Glide load alone.
        Glide.with(view.context).load(movie.thumbnail).into(imgAvatar)

        val imgFastBuy = view.findViewById<View>(R.id.img_item_movie_fast_buy)
        val llFastBuy = view.findViewById<View>(R.id.ll_item_movie_fast_buy)
        val cvAdvanceBuy = view.findViewById<View>(R.id.cv_item_movie_advance_buy)
        val imgBg = view.findViewById<View>(R.id.img_item_movie_bg) as AppCompatImageView
        val container = view.findViewById<LinearLayout>(R.id.container_duration)
        val tvTimeDuration = view.findViewById<TextView>(R.id.tv_time)

        // The fast-buy entry needs both a now-showing list and the enableExpress preference; every
        // other case hides the row and its icon.
        if (!isComingSoon) {
            if (SharedPreferenceHelper.getInstance(view.context).enableExpress) {
                // Student-type members lose the fast-buy row but keep the icon; a null activity or
                // profile counts as not a student.
                llFastBuy.visibility =
                    if (activity?.mUserManager?.mMemberProfile?.isStudentType() == true) View.GONE else View.VISIBLE
                imgFastBuy.visibility = View.VISIBLE

                llFastBuy.setOnClickListener {
                    // ExpressActivity receives the movie id, thumbnail, name and genres under
                    // these extra keys.
                    val intent = Intent(activity, ExpressActivity::class.java)
                    intent.putExtra("MOVIE_ID", movie.id)
                    intent.putExtra("MOVIE_THUMBNAIL", movie.thumbnail)
                    intent.putExtra("MOVIE_NAME", movie.name)
                    intent.putExtra("MOVIE_GENRES", movie.genres)
                    (activity as AppCompatActivity).startActivity(intent)
                }
            } else {
                llFastBuy.visibility = View.GONE
                imgFastBuy.visibility = View.GONE
            }
        } else {
            llFastBuy.visibility = View.GONE
            imgFastBuy.visibility = View.GONE
        }

        // The listener gets adapterPosition rather than the movie, so it must look the item up in
        // its own data; with no cinema listener the tap does nothing.
        view.setOnClickListener {
            listenerCinema?.onClickedAvatar(adapterPosition)
        }

        // The ?. lets a layout without the advance-buy card skip this step.
        cvAdvanceBuy?.visibility = if (movie.is_advanceticket()) View.VISIBLE else View.GONE

        when (type) {
            0 -> {
                imgAvatar.loadMovieThumbnail(view.context, movie.thumbnail)

                val tvDate = view.findViewById<View>(R.id.tv_movie_date) as TextView
                val tvMovieName = view.findViewById<View>(la.majorplatinumcineplex.android.R.id.tv_movie_name) as TextView

                // Poster height is 1.5 times half the device width; for example, 1080 px gives 540
                // * 1.5 = 810 px, and requestLayout applies the new height.
                imgAvatar.layoutParams.height =
                    ((Utils.getDeviceWidth(view.context as BaseActivity) / 2) * 1.5).toInt()
                imgAvatar.requestLayout()

                imgBg.loadMovieBlurBackground(view.context, movie.thumbnail)

                tvDate.text = movie.releaseDate.stringWithFormat("dd MMMM yyyy")
                // Uppercasing follows the device's default locale.
                tvMovieName.text = movie.name?.uppercase(Locale.getDefault())
            }

            1 -> {
                imgAvatar.loadMovieThumbnail(view.context, movie.thumbnail)
                tvMovieName = view.findViewById(la.majorplatinumcineplex.android.R.id.tv_movie_name)
                val tvDate = view.findViewById<View>(R.id.tv_movie_date) as TextView

                tvMovieName!!.text = movie.name?.uppercase(Locale.getDefault())
                tvDate.text = movie.releaseDate.stringWithFormat("dd MMMM yyyy")

                imgBg.loadMovieBlurBackground(view.context, movie.thumbnail)

                // This is the three-column variant: a 1080 px width gives 360 * 1.5 = 540 px of
                // poster height.
                imgAvatar.layoutParams.height =
                    (((Utils.getDeviceWidth(view.context as BaseActivity) / 3) * 1.5).toInt())
                imgAvatar.requestLayout()

                // In IMAX lists with an activity available, the item gets a fixed _95sdp width and
                // no end margin, overriding the root view's layout params.
                if (isIMAX && activity != null && activity.resources != null) {
                    val params = view.layoutParams as RecyclerView.LayoutParams
                    params.width = activity.resources!!.getDimensionPixelSize(R.dimen._95sdp)
                    params.marginEnd = 0
                    view.layoutParams = params
                }
            }

            2 -> {
                tvMovieName = view.findViewById(la.majorplatinumcineplex.android.R.id.actv_movie_name)
                tvMovieName!!.text = movie.name
                val tvReleaseDate: AppCompatTextView = view.findViewById(la.majorplatinumcineplex.android.R.id.actv_movie_release_date)
                tvReleaseDate.text = movie.releaseDate.stringWithFormat("dd MMMM yyyy")

                val tvGenres: AppCompatTextView = view.findViewById(la.majorplatinumcineplex.android.R.id.actv_movie_genres)
                tvGenres.text = movie.genres
                // An empty genre string shows "-" instead of a blank field.
                if (movie.genres == "") {
                    tvGenres.text = "-"
                }

                val hours: String
                val mins: String
                val strTime: String
                val duration: String? = movie.duration
                // Duration is whole minutes as text, and toInt throws on anything else. For "135"
                // this gives 2 hours and 15 minutes, passed into movie_details_duration_text2;
                // with no duration the whole row is hidden.
                if (!duration.isNullOrEmpty()) {
                    val time = duration.toInt()
                    hours = (time / 60).toString()
                    mins = (time % 60).toString()
                    strTime = view.context.getString(R.string.movie_details_duration_text2)
                    tvTimeDuration.text = String.format(strTime, hours, mins)
                    container.visibility = View.VISIBLE
                } else {
                    container.visibility = View.GONE
                }

                // Types 2 and 3 use loadImageBlurBackground, while types 0 and 1 use
                // loadMovieBlurBackground.
                imgBg.loadImageBlurBackground(view.context, movie.thumbnail)
            }

            3 -> {
                tvMovieName = view.findViewById(la.majorplatinumcineplex.android.R.id.actv_movie_name)
                tvMovieName!!.text = movie.name
                val tvGenres: AppCompatTextView = view.findViewById(la.majorplatinumcineplex.android.R.id.actv_movie_genres)
                tvGenres.text = movie.genres

                if (movie.genres == "") {
                    tvGenres.text = "-"
                }

                val hours: String
                val mins: String
                val strTime: String
                val duration: String? = movie.duration
                // This uses the same minute split as type 2, but this variant shows no release
                // date.
                if (!duration.isNullOrEmpty()) {
                    val time = duration.toInt()
                    hours = (time / 60).toString() + ""
                    mins = (time % 60).toString() + ""
                    strTime = view.context.getString(R.string.movie_details_duration_text2)
                    tvTimeDuration.text = String.format(strTime, hours, mins)
                    container.visibility = View.VISIBLE
                } else {
                    container.visibility = View.GONE
                }

                imgBg.loadImageBlurBackground(view.context, movie.thumbnail)
            }
        }

    }

}
