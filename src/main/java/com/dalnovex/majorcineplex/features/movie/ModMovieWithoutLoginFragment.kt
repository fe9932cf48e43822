/*
 * Shows one voting movie's details and a login-aware action button, taking the movie as a JSON
 * string argument. layoutId parses that argument into mMovie, so it has to run before
 * onActivityCreated, which reads mMovie to fill the vote ratio, seek bar, avatar and text fields.
 * handledLogin runs on every onResume, so the button label and user info reflect a login made in
 * AuthorizeActivity once the user returns. Tapping the button leads to SeatingPlanFragment when
 * logged in and to AuthorizeActivity otherwise.
 */
package com.dalnovex.majorcineplex.features.movie

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar

import com.google.gson.Gson
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseFragment
import com.dalnovex.majorcineplex.features.authorize.AuthorizeActivity
import com.dalnovex.majorcineplex.features.seat.SeatingPlanFragment
import com.dalnovex.majorcineplex.model.VotingMovieModel
import com.dalnovex.majorcineplex.utils.Utils

class ModMovieWithoutLoginFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only in layoutId, and only when arguments exist. Without them, the reads in
     * onActivityCreated throw because the property is lateinit.
     */
    private lateinit var mMovie: VotingMovieModel

    companion object {
        fun newInstance(strMovie: String): ModMovieWithoutLoginFragment {
            val fragment = ModMovieWithoutLoginFragment()
            val args = Bundle()
            // The same key is read back in layoutId. ModMovieListFragment fills it with Gson
            // output of a VotingMovieModel.
            args.putString("MOVIE_PARSE_TO_STRING", strMovie)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("DevLog", "onResume ")
        // Runs on each resume rather than once, so coming back from the login screen updates the
        // button.
        handledLogin()
    }

    override fun layoutId(): Int {
        if (arguments != null) {
            val gson = Gson()
            mMovie = gson.fromJson(requireArguments().getString("MOVIE_PARSE_TO_STRING"), VotingMovieModel::class.java)
        }
        return R.layout.fragment_mod_without_login
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val llBackgroundTitle = requireView().findViewById<LinearLayout>(R.id.ll_banner_layout)
        val imgMovieAvatar = requireView().findViewById<ImageView>(R.id.img_item_movie_avatar)
        val tvVotingInfo = requireView().findViewById<TextView>(R.id.txt_item_movie_info)
        val tvMovieName = requireView().findViewById<TextView>(R.id.txt_item_movie_name)
        val tvShowingDay = requireView().findViewById<TextView>(R.id.tv_item_movie_showing_day)
        val tvShowingTime = requireView().findViewById<TextView>(R.id.tv_item_movie_time)
        val tvBuyNow = requireView().findViewById<TextView>(R.id.tv_buy_now)
        val sbVoting = requireView().findViewById<AppCompatSeekBar>(R.id.sb_voting)
        llBackgroundTitle.setBackgroundColor(Utils.getColor(requireActivity(), android.R.color.transparent))
        tvBuyNow.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_item_movie_voting_progress).visibility = View.VISIBLE
        val tvVotingRatio = requireView().findViewById<TextView>(R.id.tv_item_movie_voting_ratio)
        var sb = StringBuilder()
        // Builds text such as "12/50" from voting and numVoting. The slash is always appended, so
        // indexOf('/') below finds it and the colour span ends just before it.
        sb.append(mMovie.voting).append('/').append(mMovie.numVoting)
        val votingRatio = sb.toString()
        val styledVotingRatio: Spannable = SpannableString(votingRatio)
        // Colours the vote count before the slash, e.g. "12" in "12/50".
        styledVotingRatio.setSpan(ForegroundColorSpan(Utils.getColor(requireActivity(), R.color.gold_main)), 0, votingRatio.indexOf('/'), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvVotingRatio.text = styledVotingRatio
        // The bar shows the same ratio as the text. With numVoting 50 and voting 12, it sits about
        // a quarter of the way along (24%).
        sbVoting.max = mMovie.numVoting
        sbVoting.progress = mMovie.voting

        imgMovieAvatar.setBackgroundResource(mMovie.avatar)
        sb = StringBuilder()
        // Produces four parts on three lines: the cinema name, then the theatre number, then
        // "4DX," followed directly by the language.
        sb.append(mMovie.cinemaName).append(",\n")
                .append(mMovie.theatreNumber).append(",\n4DX,")
                .append(mMovie.lang)
        tvVotingInfo.text = sb.toString()
        tvMovieName.text = mMovie.movieName
        tvShowingDay.text = mMovie.showingDay
        tvShowingTime.text = mMovie.showingHour

    }

    private fun handledLogin() {
        // Lets the terms text scroll inside its own TextView. This and the click listener are
        // reassigned on every resume.
        requireView().findViewById<TextView>(R.id.tv_term_conditions_content).movementMethod = ScrollingMovementMethod()
        requireView().findViewById<RelativeLayout>(R.id.rl_login).setOnClickListener(this)
        val tvLogin = requireView().findViewById<TextView>(la.majorplatinumcineplex.android.R.id.tv_login)
        val llUserInfo = requireView().findViewById<LinearLayout>(R.id.ll_user_info)
        // A null activity counts as logged out, because null == true is false.
        if (mActivity?.mIsLoggedIn == true) {
            tvLogin.text = getString(R.string.next)
            // The zeros clear the left, top, right and bottom drawables, so the Next label shows
            // on its own.
            tvLogin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            llUserInfo.visibility = View.VISIBLE
        } else {
            llUserInfo.visibility = View.GONE
            tvLogin.text = getString(R.string.login_to_continue)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.rl_login -> {
                // Login state is read again at tap time instead of being taken from the last
                // handledLogin run.
                if (mActivity?.mIsLoggedIn == true) {
                    gotoNextFragment(SeatingPlanFragment(), true)
                } else {
                    val intent = Intent(activity, AuthorizeActivity::class.java)
                    // Only this branch adds the LOGIN_MOD_VOTING extra. The logged-in branch stays
                    // inside this activity and moves on through gotoNextFragment.
                    intent.putExtra("LOGIN_MOD_VOTING", true)
                    startActivity(intent)
                }
            }
        }
    }


}
