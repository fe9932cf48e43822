/*
 * Subclasses override layoutId and getThemeId. onCreate applies the theme before super.onCreate,
 * then creates the preference helper and user manager before setContentView, so a subclass can use
 * mUserManager and mIsLoggedIn once its super.onCreate has returned. The action bar helpers look
 * views up by id and do nothing when the layout lacks them. Fragments move through mPresenter into
 * fl_fragment_container. The progress dialog and the timer exist at most once each, and onDestroy
 * tears both down.
 */
package com.dalnovex.majorcineplex.base

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.presenter.viewPresenter.BaseFragmentPresenterNavigation
import com.dalnovex.majorcineplex.features.login.LoginActivity
import com.dalnovex.majorcineplex.helpers.UserManager
import com.dalnovex.majorcineplex.listener.SearchListener
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import com.dalnovex.majorcineplex.utils.Utils

/**
 * Every screen's base: the action bar of its layout, the search field, the progress dialog, the
 * screen timer, fragments and the signed-in member.
 */
open class BaseActivity : AppCompatActivity(), SearchView.OnQueryTextListener, SearchView.OnCloseListener,
    SearchListener.OnCloseSearching {

    companion object {
        /**
         * 10 × 60 × 1000 = 600000 ms, that is, ten minutes.
         */
        const val COUNT_DOWN_MILLIS = 10 * 60 * 1000L
        const val LOGIN_EXPIRED_BUNDLE_KEY = "LoginActivity:LOGIN_EXPIRED_BUNDLE_KEY"
    }

    val TAG: String = javaClass.simpleName
    /**
     * Read only in onCreate, so a subclass has to set it before calling super.onCreate for the
     * action bar to be hidden.
     */
    var mShouldHideActionBar = false
    /**
     * True from onResume until onPause.
     */
    var mIsActivityRunning = false
    lateinit var mSharedPreference: SharedPreferenceHelper
    lateinit var mUserManager: UserManager
    /**
     * Reads through the lateinit mUserManager, so it throws if read before onCreate has set it.
     */
    val mIsLoggedIn: Boolean
        get() = mUserManager.mIsLoggedIn

    /**
     * BaseFragment.gotoNextFragment goes through this, so every fragment it opens replaces the
     * content of fl_fragment_container, which the layout from layoutId has to contain.
     */
    val mPresenter: BaseFragmentPresenterNavigation.Presenter = object : BaseFragmentPresenterNavigation.Presenter {
        override fun gotoNextFragment(fragment: BaseFragment, addToBackStack: Boolean) {
            replaceBaseFragment(R.id.fl_fragment_container, fragment, addToBackStack)
        }
    }

    private var mProgressDialog: ProgressDialog? = null
    private var mCountDownTimer: CountDownTimer? = null

    open fun layoutId(): Int = R.layout.activity_base

    open fun getThemeId(): Int = R.style.AppTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        // A subclass returning -1 keeps the manifest theme. setTheme runs before super.onCreate
        // and setContentView so that the views are inflated with it.
        if (getThemeId() != -1) setTheme(getThemeId())
        super.onCreate(savedInstanceState)
        mSharedPreference = SharedPreferenceHelper.getInstance(this)
        mUserManager = UserManager(mSharedPreference)
        setContentView(layoutId())
        if (mShouldHideActionBar) supportActionBar?.hide()
        // The left action bar icon acts as Back.
        findViewById<View>(R.id.img_action_bar_left)?.setOnClickListener { onBackPressed() }
        // The search field sends queries and closing to this activity; subclasses override
        // onQueryTextSubmit, onQueryTextChange or onClose to act on them.
        findViewById<SearchView>(R.id.search_action_bar)?.apply {
            setOnQueryTextListener(this@BaseActivity)
            setOnCloseListener(this@BaseActivity)
        }
    }

    override fun onResume() {
        super.onResume()
        mIsActivityRunning = true
    }

    override fun onPause() {
        super.onPause()
        mIsActivityRunning = false
    }

    override fun onDestroy() {
        // Cancels the timer so that it cannot call finishLeftTimerCountDown on a destroyed
        // activity, and dismisses the dialog before the window goes.
        finishCountDown()
        hideProgressDialog()
        super.onDestroy()
    }

    @Suppress("DEPRECATION")
    fun showProgressDialog(message: String = "") {
        // Nothing is shown while the activity is finishing.
        if (isFinishing) return
        // One dialog per activity: later calls only change its message, and an empty message falls
        // back to the loading string.
        val dialog = mProgressDialog ?: ProgressDialog(this).apply { setCancelable(false) }
        dialog.setMessage(message.ifEmpty { getString(R.string.loading) })
        mProgressDialog = dialog
        if (!dialog.isShowing) dialog.show()
    }

    fun hideProgressDialog() {
        // Does nothing when no dialog has been made or it is already hidden.
        mProgressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun hideSoftKeyboard() {
        Utils.hideSoftKeyboard(this)
    }

    fun addFragment(containerId: Int, fragment: Fragment, addToBackStack: Boolean) {
        supportFragmentManager.beginTransaction().add(containerId, fragment).apply {
            // The back stack entry is named after the fragment's class, the same as in
            // replaceBaseFragment.
            if (addToBackStack) addToBackStack(fragment.javaClass.simpleName)
        }.commit()
    }

    fun replaceBaseFragment(containerId: Int, fragment: BaseFragment, addToBackStack: Boolean) {
        supportFragmentManager.beginTransaction().replace(containerId, fragment).apply {
            if (addToBackStack) addToBackStack(fragment.javaClass.simpleName)
        }.commit()
    }

    fun updateActionBarTitle(title: String) {
        findViewById<TextView>(R.id.txt_action_bar_title)?.text = title
    }

    /** The left icon, and the search field beside it. */
    fun showActionBarLeft(isShow: Boolean, isShowSearch: Boolean) {
        findViewById<View>(R.id.img_action_bar_left)?.visibility = if (isShow) View.VISIBLE else View.GONE
        findViewById<View>(R.id.search_action_bar)?.visibility = if (isShowSearch) View.VISIBLE else View.GONE
    }

    fun showActionBarRight(isShow: Boolean) {
        findViewById<View>(R.id.img_action_bar_right)?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun showActionBarCenter(isShow: Boolean) {
        findViewById<ImageView>(R.id.img_action_bar_center)?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /** The home shows the logo in place of the title. */
    fun showActionBarCenterForHome(isShow: Boolean) {
        showActionBarCenter(isShow)
        findViewById<View>(R.id.txt_action_bar_title)?.visibility = if (isShow) View.GONE else View.VISIBLE
    }

    fun setActionBarColor(@ColorRes color: Int) {
        findViewById<View>(R.id.rl_action_bar)?.setBackgroundColor(ContextCompat.getColor(this, color))
    }

    /** Starts the screen timer; when it runs out, finishLeftTimerCountDown is called. */
    fun handleCountDown() {
        // Any running timer is cancelled first, so only one countdown runs and each call starts a
        // full ten minutes again.
        finishCountDown()
        mCountDownTimer = object : CountDownTimer(COUNT_DOWN_MILLIS, 1000L) {
            // Ticks are ignored; only the end matters.
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // Cleared before the callback, so the finishCountDown in the default
                // finishLeftTimerCountDown finds no timer to cancel.
                mCountDownTimer = null
                finishLeftTimerCountDown()
            }
        }.start()
    }

    /**
     * Subclasses override this to act when the time runs out; the default only clears the timer.
     */
    open fun finishLeftTimerCountDown() {
        finishCountDown()
    }

    fun finishCountDown() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

    fun showLoginPage(extras: Bundle?, isLoginExpired: Boolean) {
        val intent = Intent(this, LoginActivity::class.java)
        extras?.let { intent.putExtras(it) }
        // Set after the extras are copied, so it replaces any key of the same name in them.
        intent.putExtra(LOGIN_EXPIRED_BUNDLE_KEY, isLoginExpired)
        startActivity(intent)
    }

    open fun onDeepLinkForMainActivity(intent: Intent) {}

    override fun onQueryTextSubmit(query: String?): Boolean {
        hideSoftKeyboard()
        // false lets the SearchView go on with its default handling of the submit.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean = false

    override fun onClose(): Boolean {
        findViewById<SearchView>(R.id.search_action_bar)?.apply {
            // Empties the field; the text change reaches onQueryTextChange as an empty query.
            setQuery("", true)
            // Iconifying calls the close listener, which is this method.
            setOnCloseListener(null)
            isIconified = true
            // Restored so that the next close, for example from the field's own close button,
            // comes here again.
            setOnCloseListener(this@BaseActivity)
        }
        hideSoftKeyboard()
        // false lets the SearchView also run its own clearing and collapsing.
        return false
    }

    override fun onCloseSearching() {
        // Lets other code close the search as if the user had closed it.
        onClose()
    }
}
