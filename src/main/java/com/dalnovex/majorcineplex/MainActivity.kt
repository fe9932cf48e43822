/*
 * Hosts the four-tab home screen: a pager of movie, cinema, promotion and settings fragments
 * driven by a bottom navigation bar, with an action bar that is reconfigured for each tab.
 * onCreate sends first-launch users to a tutorial, then starts side tasks (trailer download, popup
 * banner, clearing two stored model types, a location client), builds the pager and routes
 * incoming intents: movie extras, deep-link URIs to seating or movie details, and push payloads
 * that switch tabs or open screens. Tab switches go through the navigation listener, which sets
 * curPosition and the pager page. The page listener then checks the matching menu item and redraws
 * the action bar. onResume refreshes the user manager, badge count and tab titles, and a static
 * flag marks the screen as running between onResume and onStop.
 */
package com.dalnovex.majorcineplex

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dalnovex.majorcineplex.adapter.ViewPagerAdapter
import com.dalnovex.majorcineplex.base.BaseCinemasExpandListFragment
import com.dalnovex.majorcineplex.base.BaseScreenActivity
import com.dalnovex.majorcineplex.dialog.PopupDialog
import com.dalnovex.majorcineplex.features.friend.AddFriendActivity
import com.dalnovex.majorcineplex.features.friendlist.FriendListActivity
import com.dalnovex.majorcineplex.features.movie.details.refactor.NewMovieDetailsActivity
import com.dalnovex.majorcineplex.features.movie.promotion.BarcodeScannerActivity
import com.dalnovex.majorcineplex.features.promotion.TabPromotionFragment
import com.dalnovex.majorcineplex.features.seat.SeatingActivity
import com.dalnovex.majorcineplex.features.setting.TabSettingFragment
import com.dalnovex.majorcineplex.features.tutorial.TutorialActivity
import com.dalnovex.majorcineplex.helpers.RestHelper
import com.dalnovex.majorcineplex.helpers.UserManager
import com.dalnovex.majorcineplex.model.BookingTicketModel
import com.dalnovex.majorcineplex.model.CinemaModel
import com.dalnovex.majorcineplex.model.MCashModel
import com.dalnovex.majorcineplex.model.ShowtimeModel
import com.dalnovex.majorcineplex.model.response.BaseResponse
import com.dalnovex.majorcineplex.provider.ServiceFactory
import com.dalnovex.majorcineplex.remote.interfaces.BannerService
import com.dalnovex.majorcineplex.remote.interfaces.MembersService
import com.dalnovex.majorcineplex.tabbar.BaseTabFragment
import com.dalnovex.majorcineplex.tabbar.TabCinemasFragment
import com.dalnovex.majorcineplex.tabbar.TabMajorLiveFragment
import com.dalnovex.majorcineplex.tabbar.TabMoviesFragment
import com.dalnovex.majorcineplex.utils.DialogUtils
import com.dalnovex.majorcineplex.utils.DownloaderUtils
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import com.dalnovex.majorcineplex.utils.Utils
import com.dalnovex.majorcineplex.view.custom.CustomViewPager
import com.dalnovex.majorcineplex.view.custom.cards.MemberCardType
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.vicpin.krealmextensions.deleteAll
import kotlinx.android.synthetic.main.activity_main.*
import java.io.File
import java.util.Calendar

class MainActivity : BaseScreenActivity(), GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
  /**
   * Built on first use, which is only when a push payload carries a notification id to mark as
   * read.
   */
  private val mMembersService: MembersService? by lazy {
    ServiceFactory.makeService(MembersService::class.java, this)
  }

  private var bottomNavigationView: BottomNavigationViewEx? = null
  /**
   * Index of the tab last chosen through the navigation listener, from 0 to 3. onResume reads it
   * to rebuild the action bar and the reselect listener reads it to decide whether to scroll to
   * the top.
   */
  private var curPosition: Int = 0
  private var locationRequest: LocationRequest? = null
  private var locationCallback: LocationCallback? = null
  private var googleApiClient: GoogleApiClient? = null
  private lateinit var viewPagerAdapter: ViewPagerAdapter
  private lateinit var tabCinemasFragment: TabCinemasFragment
  private val mBannerService: BannerService? by lazy {
    ServiceFactory.makeService(BannerService::class.java, this)
  }

  private lateinit var tabPromotionFragment: TabPromotionFragment
  private lateinit var tabMajorLiveFragment: TabMajorLiveFragment
  private lateinit var tabSettingFragment: TabSettingFragment

  lateinit var tvBadgeCount: TextView
  /**
   * Created when the activity is constructed, unlike the other tab fragments, which are only
   * assigned in setupViewPager.
   */
  private val tabMoviesFragment = TabMoviesFragment.newInstance()
  /**
   * True only while the pager is on page 3, the settings tab.
   */
  private var isMyProfileTab = false
  lateinit var mainViewPager: CustomViewPager

  override fun getThemeId(): Int = -1
  override fun layoutId() = R.layout.activity_main

  override fun onCreate(savedInstanceState: Bundle?) {
    // Set before super.onCreate(), so any read of it during the base class's onCreate already sees
    // true.
    mShouldHideActionBar = true
    super.onCreate(savedInstanceState)
    // On first launch the tutorial replaces this screen, and none of the setup below runs.
    if (mSharedPreference.firstLaunch) {
      startActivity(Intent(this, TutorialActivity::class.java))
      return finish()
    }
    // Below Android 10 the window is allowed to extend beyond the screen bounds.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      window.setFlags(
          WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }
    downloadTrailer()
    checkPopupBanner()
    bottomNavigationView = findViewById(R.id.navigation)
    // Exposed so that other classes can reach the unread badge view.
    tvBadgeCount = tv_badge_count
    img_action_bar_right.setOnClickListener { startActivityForResult(Intent(this, BarcodeScannerActivity::class.java), 5252) }
    // Removes every stored record of these two Realm model types each time the screen is created.
    MCashModel().deleteAll()
    MemberCardType().deleteAll()
    navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
    navigation.setOnNavigationItemReselectedListener(mOnNavigationItemReselectedListener)
    // Keeps the bottom bar and action bar in step with the pager. The page index is used directly
    // as the menu item index, so the pager pages and the menu items must stay in the same order.
    viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {}
      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
      override fun onPageSelected(position: Int) {
        navigation.menu.getItem(position).isChecked = true
        prevMenuItem = navigation.menu.getItem(position)
        isMyProfileTab = position == 3
        setUpActionBarWhenPageChanged(navigation.menu.getItem(position).title ?: "", position)
      }
    })
    // Must be assigned before notifyHandler, which posts its work on mainViewPager. The lateinit
    // would otherwise throw.
    mainViewPager = viewpager
    // Must run before the intent handlers below, because they call into the tab fragments that it
    // creates.
    setupViewPager()
    retrieveExtraValues()
    onDeepLinkForMainActivity(intent)
    notifyHandler(intent)
    if (!mSharedPreference.firstLaunch) {
      handleLoginExpired(intent)
    }
    highAccuracyCheck()
  }

  /**
   * The client is tied to this activity's lifecycle through enableAutoManage, and the activity
   * receives both its connection callbacks and its failure callback. The request asks for
   * high-accuracy fixes at most every 2000 ms.
   */
  fun highAccuracyCheck() {
    googleApiClient = GoogleApiClient.Builder(this)
        .enableAutoManage(this, this)
        .addApi(LocationServices.API)
        .addConnectionCallbacks(this)
        .build()
    googleApiClient!!.connect()

    locationRequest = LocationRequest()
    locationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    locationRequest!!.interval = 2000L
    locationRequest!!.fastestInterval = 2000L

    val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest!!)
    builder.addLocationRequest(locationRequest!!).setAlwaysShow(true)

  }

  private fun setTitleNavigationBar() {
    // Titles are reloaded from string resources on every resume.
    bottomNavigationView?.let {
      it.menu?.findItem(R.id.navigation_movies)?.title =  getString(R.string.title_movies)
      it.menu?.findItem(R.id.navigation_cinemas)?.title = getString(R.string.title_cinemas)
      it.menu?.findItem(R.id.navigation_rewards)?.title = getString(R.string.title_promotion)
      it.menu?.findItem(R.id.navigation_my_profile)?.title = getString(R.string.title_setting)
    }
  }

  private fun handleLoginExpired(intent: Intent) {
    // Opens the login page only when the launching intent carries loginExpired set to true. A
    // missing extra counts as false.
    if (intent.getBooleanExtra("loginExpired", false)) {
      showLoginPage(null, true)
    }
  }

  private fun retrieveExtraValues() {
    // When the intent carries a movie id, the details screen opens on top of this one, and this
    // activity stays underneath.
    val bundle = intent.extras
    if (bundle != null) {
      if (bundle.containsKey("MOVIE_ID_BUNDLE_KEY")) {
        val movieId = bundle.getString("MOVIE_ID_BUNDLE_KEY")
        startActivity(NewMovieDetailsActivity.createIntent(this, movieId))
      }
    }
  }

  private fun downloadTrailer() {
    // A download starts whenever no file exists yet at the stored path, so each launch retries
    // until the file is present.
    val filePath = mSharedPreference.storedInitTrailerPath
    val file = File(filePath)
    if (!file.exists()) {
      DownloaderUtils.downloadFile(this, filePath, null)
    }
  }

  override fun onResume() {
    super.onResume()
    // Stops before the navigation menu and tabs are touched once finish() has been called.
    if (isFinishing) return
    // Rebuilt on every resume from the shared preference store, before handleBadgeCount reads its
    // member profile.
    mUserManager = UserManager(mSharedPreference)
    isAppRunning = true
    Utils.hideSoftKeyboard(this)
    onFragmentRefresh()
    // Uses curPosition, not the pager's current page, to choose the action bar layout.
    setUpActionBarWhenPageChanged(navigation.menu.getItem(curPosition).title ?: "", curPosition)
    handleBadgeCount()

    setTitleNavigationBar()
  }

  override fun onStop() {
    super.onStop()
    isAppRunning = false
  }

  private fun setImageQrCode() {
    if (!mIsLoggedIn) {
      img_action_bar_right.visibility = View.GONE
    } else {
      img_action_bar_right.visibility = View.VISIBLE
    }
  }

  /**
   * Calls the movies fragment's onResume directly, and only while tab 0 is the current tab.
   */
  private fun onFragmentRefresh() {
    if (curPosition == 0) {
      tabMoviesFragment.onResume()
    }
  }

  private fun onFragmentScrollTop(index: Int) {
    // instantiateItem returns the fragment for the page. Only pages that are BaseTabFragment
    // receive the scroll request.
    val fragment = viewPagerAdapter.instantiateItem(viewpager, index)
    if (fragment is BaseTabFragment) {
      fragment.notifyScrollTop()
    }
  }

  private fun setupViewPager() {
    // The order of the addFragment calls sets the page indexes: 0 movies, 1 cinemas, 2 promotion,
    // 3 settings. The menu index lookups in notifyHandler and the page listener rely on this
    // order.
    viewPagerAdapter = ViewPagerAdapter(supportFragmentManager, null)
    tabMoviesFragment.setPresenter(mPresenter)
    tabPromotionFragment = TabPromotionFragment.newInstance()
    tabSettingFragment = TabSettingFragment.newInstance()
    tabCinemasFragment = TabCinemasFragment.newInstance(this@MainActivity, mPresenter)

    viewPagerAdapter.addFragment(tabMoviesFragment)
    viewPagerAdapter.addFragment(tabCinemasFragment)
    viewPagerAdapter.addFragment(tabPromotionFragment)
    viewPagerAdapter.addFragment(tabSettingFragment)
    viewpager.adapter = viewPagerAdapter
    // A limit of 4 with four pages keeps every tab fragment alive, which lets the deep-link code
    // call tabCinemasFragment and tabMoviesFragment at any time.
    viewpager.offscreenPageLimit = 4
    viewpager.setPagingEnabled(false)
    bottomNavigationView?.setupWithViewPager(viewpager)
  }

  override fun onQueryTextChange(newText: String?): Boolean {
    // Search text is routed to page 1, the cinemas tab, and filters only if that fragment is a
    // BaseCinemasExpandListFragment. A null newText throws at the !! operator. Returning false
    // leaves the event to the search view's default handling.
    val fragment = viewPagerAdapter.getItem(1)
    if (fragment is BaseCinemasExpandListFragment) {
      fragment.searchFilter(newText!!)
    }

    return false
  }

  private fun setUpActionBarWhenPageChanged(title: CharSequence, tabPosition: Int) {
    // Page 0 shows the logo and clears the left button's click handler. Pages 1 and 2 and the
    // fallback branch show the scan button only when logged in, through setImageQrCode. Page 3
    // hides the right button and shows the settings icon. An open search view is closed on pages 0
    // and 3 and in the fallback branch.
    when (tabPosition) {
      0 -> {
        img_action_bar_center.setImageDrawable(Utils.getDrawable(this@MainActivity, R.drawable.ic_major_main))
        img_action_bar_center.visibility = View.VISIBLE
        img_action_bar_shadow?.visibility = View.VISIBLE
        updateActionBarTitle("")
        showActionBarRight(true)
        showActionBarCenter(true)
        showActionBarLeft(false, false)
        if (!search_action_bar.isIconified) {
          onClose()
        }
        setActionBarColor(R.color.colorPrimary)
        img_setting_action.visibility = View.GONE
        tv_action_bar_left.visibility = View.GONE

        tabMoviesFragment.handleScroll()
        img_action_bar_left.setOnClickListener(null)
      }
      1 -> {
        showActionBarLeft(true, true)
        showActionBarRight(true)
        showActionBarCenterForHome(false)
        updateActionBarTitle(getString(R.string.title_cinemas))
        setActionBarColor(R.color.gray_585861)
        img_setting_action.visibility = View.GONE
        tv_action_bar_left.visibility = View.GONE
        img_action_bar_shadow?.visibility = View.GONE

        setImageQrCode()
      }
      2 -> {
        showActionBarLeft(false, false)
        showActionBarRight(true)
        showActionBarCenterForHome(false)
        updateActionBarTitle(getString(R.string.title_rewards))
        setActionBarColor(R.color.gray_585861)
        tv_action_bar_left.text = this@MainActivity.getString(R.string.my_profile__my_rewards_title)
        img_setting_action.visibility = View.GONE
        tv_action_bar_left.visibility = View.VISIBLE
        img_action_bar_shadow?.visibility = View.GONE

        setImageQrCode()
      }
      3 -> {
        showActionBarLeft(false, false)
        if (!search_action_bar.isIconified) onClose()
        showActionBarRight(false)
        updateActionBarTitle(getString(R.string.title_my_profile))
        img_setting_action.visibility = View.VISIBLE
        tv_action_bar_left.visibility = View.GONE
        img_action_bar_shadow?.visibility = View.GONE
      }
      else -> {
        showActionBarLeft(false, false)
        showActionBarRight(true)
        showActionBarCenterForHome(false)
        updateActionBarTitle(getString(R.string.title_major_live))
        if (!search_action_bar.isIconified) onClose()
        setActionBarColor(R.color.gray_585861)
        img_setting_action.visibility = View.GONE
        tv_action_bar_left.visibility = View.GONE
        img_action_bar_shadow?.visibility = View.GONE

        setImageQrCode()
      }
    }
  }

  private fun handleBadgeCount() {
    // A missing profile or a missing unread count gives 0. For example, 3 unread items while
    // logged in show "3", and 0 items hide the badge.
    val count = mUserManager.mMemberProfile?.noOfUnread ?: 0

    if (mUserManager.mIsLoggedIn && count != 0) {
      tvBadgeCount.visibility = View.VISIBLE
      tvBadgeCount.text = count.toString()
    } else {
      tvBadgeCount.visibility = View.GONE
    }
  }

  override fun onDeepLinkForMainActivity(intent: Intent) {
    val data = intent.data

    if (data != null) {
      // A booking deep link needs both cinema_id and showtime_session_id to be non-empty. Any
      // other URI falls through to the movie details branch, which passes the code parameter as it
      // is, even when it is null.
      if (!data.getQueryParameter("cinema_id").isNullOrEmpty() && !data.getQueryParameter("showtime_session_id").isNullOrEmpty()) {
        val cinemaId = data.getQueryParameter("cinema_id")
        val showTimeSeessionId = data.getQueryParameter("showtime_session_id")

        if (!cinemaId.isNullOrEmpty() && !showTimeSeessionId.isNullOrEmpty()) {
          val bookingModel = BookingTicketModel()
          val cinemaModel = CinemaModel()
          cinemaModel.id = cinemaId
          val showTimeModel = ShowtimeModel()
          showTimeModel.sessionId = showTimeSeessionId
          bookingModel.mCinemaModel = cinemaModel
          bookingModel.mShowtimeModel = showTimeModel
          bookingModel.cinemaId = cinemaId

          // The key is case-sensitive, so only movie_Id is read. A missing movie id leaves that
          // booking field unset.
          if (!data.getQueryParameter("movie_Id").isNullOrEmpty()) {
            val movieId = data.getQueryParameter("movie_Id")
            bookingModel.movieId = movieId
          }
          startActivity(SeatingActivity.getStartIntent(this@MainActivity, bookingModel))
        }
      } else {
        val code = data.getQueryParameter("code")
        startActivity(NewMovieDetailsActivity.createIntent(this@MainActivity, code))
      }
    }
  }

  private fun notifyHandler(intent: Intent?) {
    // Push data arrives as a nested bundle under pushData. The notification is marked as read
    // whenever an id is present, whatever the link is.
    val pushBundle = intent?.getBundleExtra("pushData")

    val url = pushBundle?.getString("deepLink")
    val notificationId = pushBundle?.getString("notificationId")

    notificationId?.let { requestReadNotification(it) }

    if (url != null) {
      // Each tab switch is posted so that it runs after onCreate returns, once the pager and
      // adapter are attached. Calling the listener directly changes the page, and the menu item's
      // checked state then follows through onPageSelected.
      when (url) {
        "profile" -> mainViewPager.post {
          mOnNavigationItemSelectedListener.onNavigationItemSelected(navigation.menu.getItem(3))
        }
        "majorlive" -> mainViewPager.post {
          mOnNavigationItemSelectedListener.onNavigationItemSelected(navigation.menu.getItem(2))
        }
        "reward/list" -> mainViewPager.post {
          mOnNavigationItemSelectedListener.onNavigationItemSelected(navigation.menu.getItem(2))
        }
        "friend/list" -> {
          mainViewPager.post {
            mOnNavigationItemSelectedListener.onNavigationItemSelected(navigation.menu.getItem(3))
            val intent = Intent(this@MainActivity, FriendListActivity::class.java)
            intent.putExtra("IS_NOTIFICATION", true)
            startActivity(intent)
          }
        }
      }

      // The exact-match links above and the prefix checks below are evaluated independently. For
      // example, "movie/detail/42" splits into movie, detail and 42, so index 2 gives "42".
      // "movie/detail/" gives an empty id, and no screen opens. A link with too few parts is
      // caught and logged.
      if (url.startsWith("movie/detail/")) {
        try {
          val movieId = url.split("/")[2]
          if (movieId.isNotEmpty()) {
            startActivity(NewMovieDetailsActivity.createIntent(this, movieId))
          }
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }

      if (url.startsWith("movie/list/")) {
        mainViewPager.post {
          mOnNavigationItemSelectedListener.onNavigationItemSelected(navigation.menu.getItem(0))
          try {
            // For example, "movie/list/now" selects the movies tab and then passes "now" as the
            // category.
            val movieCategory = url.split("/")[2]
            if (movieCategory.isNotEmpty())
              tabMoviesFragment.selectPushCategoryMovie(movieCategory)
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }
      }

      if (url.startsWith("cinema/detail/")) {
        mainViewPager.post {
          mOnNavigationItemSelectedListener.onNavigationItemSelected(navigation.menu.getItem(1))
          try {
            val cinemaId = url.split("/")[2]
            if (cinemaId.isNotEmpty()) {
              tabCinemasFragment.getCinemasList(true, cinemaId)
            }
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }
      }

      // No trailing slash is required here, so any link starting with promotion/detail opens the
      // rewards tab.
      if (url.startsWith("promotion/detail")) {
        mainViewPager.post {
          mOnNavigationItemSelectedListener.onNavigationItemSelected(navigation.menu.getItem(2))
        }
      }
    }
  }

  /**
   * Returning true marks the tapped item as selected. The cinemas tab resets its filters and
   * reloads its list on every selection. The rewards tab only switches when it is not already
   * current, and otherwise returns false, so the selection is not changed.
   */
  private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
    when (item.itemId) {
      R.id.navigation_movies -> {
        MajorApplication.trackScreenView(this, "movie_list")
        viewpager.currentItem = 0
        curPosition = 0
        tabMoviesFragment.logCurrentTab()
        return@OnNavigationItemSelectedListener true
      }
      R.id.navigation_cinemas -> {
        viewpager.currentItem = 1
        tabCinemasFragment.refreshFilterLayout()
        tabCinemasFragment.getCinemasList()
        curPosition = 1
        return@OnNavigationItemSelectedListener true
      }
      R.id.navigation_rewards -> {
        MajorApplication.trackScreenView(this, "reward_list")
        if (curPosition != 2) {
          curPosition = 2
          viewpager.currentItem = 2
          return@OnNavigationItemSelectedListener true
        }
        return@OnNavigationItemSelectedListener false
      }
      R.id.navigation_my_profile -> {
        if (mIsLoggedIn) {
          // The screen name includes the member type and becomes "null" when no profile is loaded.
          MajorApplication.trackScreenView(this, "profile_login_" + mUserManager.mMemberProfile?.memberType)
        } else {
          MajorApplication.trackScreenView(this, "profile_no_login")
        }
        curPosition = 3
        viewpager.currentItem = 3
        return@OnNavigationItemSelectedListener true
      }
      else -> return@OnNavigationItemSelectedListener false
    }
  }

  /**
   * A second tap on the tab that is already current scrolls that tab back to its top. Taps are
   * ignored when curPosition does not match the item.
   */
  private val mOnNavigationItemReselectedListener = BottomNavigationView.OnNavigationItemReselectedListener { item: MenuItem ->
    if (item.itemId == R.id.navigation_movies && curPosition == 0) {
      onFragmentScrollTop(0)
    } else if (item.itemId == R.id.navigation_cinemas && curPosition == 1) {
      onFragmentScrollTop(1)
    } else if (item.itemId == R.id.navigation_rewards && curPosition == 2) {
      onFragmentScrollTop(2)
    } else if (item.itemId == R.id.navigation_my_profile && curPosition == 3) {
      onFragmentScrollTop(3)
    }
  }

  companion object {
    /**
     * Shared statically, so other classes can read it. It is true from onResume until onStop.
     */
    var isAppRunning = false
    var isNewRegister = false
  }

  /**
   * All three connection callbacks only log, and no location work depends on them.
   */
  override fun onConnectionFailed(result: ConnectionResult) {
    Log.i(TAG, "onConnectionFailed")
  }

  override fun onConnected(bundle: Bundle?) {
    Log.i(TAG, "onConnected")
  }

  override fun onConnectionSuspended(cause: Int) {
    Log.i(TAG, "onConnectionSuspended")
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // 5252: request code of the QR scanner
    if (requestCode == 5252 && resultCode == RESULT_OK) {
      startActivity(AddFriendActivity.getStartIntent(this, null, true))
    }
  }

  private fun requestReadNotification(notificationId: String) {
    val service = mMembersService?.readNotification(notificationId)
    // An error dialog appears only when the response code is missing or is not 200. The two other
    // callbacks do nothing.
    RestHelper.makeRequest<BaseResponse>(this, service, true, { response ->
      if (response.code == null || response.code != 200) {
        DialogUtils.showMessageDialog(this, response.message)
      }
    }, {}, {}
        , true
    )
  }

  private fun checkPopupBanner() {
    // Once the stored popup time falls before today's midnight, both flags are cleared, so the
    // popup can be requested again.
    val resetPopup = checkDiffDate()
    if (resetPopup){
         MajorApplication.getInstance()!!.isPopupShow = false
         SharedPreferenceHelper.getInstance(this).checkPopup = false
    }
    if (!SharedPreferenceHelper.getInstance(this).checkPopup) {
      // The application-level flag is set before the request is sent. As a result, the popup is
      // fetched at most once per process until checkDiffDate clears the flag, even when this
      // activity is created again.
      if (MajorApplication.getInstance()?.isPopupShow == false) {
        MajorApplication.getInstance()?.isPopupShow = true
        val service = mBannerService?.getPopup()
        RestHelper.makeRequest(this, service, true, { response ->
          if (response.on != null && response.on == 1) {
            PopupDialog.newInstance(response).apply {
              isCancelable = false
            }.show(supportFragmentManager, "popup_info")
          }
        })
      }
    }
  }

  fun checkDiffDate(): Boolean {
    // A stored value of 0 means no popup time has been recorded, so no reset happens.
    if (SharedPreferenceHelper.getInstance(this).popupTimeInMilli  == 0L) return false
    val today = Calendar.getInstance()
    today[Calendar.MILLISECOND] = 0
    today[Calendar.SECOND] = 0
    today[Calendar.MINUTE] = 0
    today[Calendar.HOUR_OF_DAY] = 0
    // The difference is measured from today's midnight, not from now. For example, a time stored
    // at 15:00 yesterday gives 9 h, so the result is true; a time stored today gives a negative
    // difference, so the result is false.
    val diff: Long = today.timeInMillis - ( SharedPreferenceHelper.getInstance(this).popupTimeInMilli)

    return  diff > 0
   }
}
