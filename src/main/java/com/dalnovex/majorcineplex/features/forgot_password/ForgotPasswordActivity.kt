/*
 * Hosts the forgot-password flow in a full-screen activity with a custom bar. onCreate styles the
 * shared layout's background, title and bar icons, wires the left icon to back navigation, and
 * places MainForgotPasswordFragment in the fragment container. Other screens build the launch
 * intent through getStartIntent, and fragments can swap the container's content through
 * replaceFragment.
 */
package com.dalnovex.majorcineplex.features.forgot_password

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.base.BaseFragment

class ForgotPasswordActivity: BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    // Set before super.onCreate so the flag is already in place when the base class's onCreate
    // runs.
    mShouldHideActionBar = true
    super.onCreate(savedInstanceState)
    // FLAG_LAYOUT_NO_LIMITS lets the window draw beyond the screen decorations, so the background
    // can extend behind the status bar.
    window.setFlags(
      WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
      WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
    )
    findViewById<ConstraintLayout>(R.id.main_container)?.setBackgroundResource(R.drawable.bg_tutorial)
    findViewById<TextView>(R.id.txt_action_bar_title)?.text = getString(R.string.forgot_password)
    // INVISIBLE rather than GONE keeps the icon's space in the layout.
    findViewById<AppCompatImageView>(R.id.img_action_bar_right)?.visibility = View.INVISIBLE
    findViewById<AppCompatImageView>(R.id.img_action_bar_left)?.setOnClickListener {
      onBackPressed()
    }
    addFragment(R.id.fl_fragment_container, MainForgotPasswordFragment.newInstance(), false)

  }

  override fun layoutId(): Int {
    return R.layout.activity_no_action_bar
  }

  override fun getThemeId(): Int {
    return -1
  }


  companion object {
    fun getStartIntent(activity: BaseActivity): Intent {
      return Intent(activity, ForgotPasswordActivity::class.java)
    }
  }

  /**
   * Public wrapper around replaceBaseFragment; addToBackStack is passed through unchanged.
   */
  fun replaceFragment(containerId: Int, fragment: BaseFragment, addToBackStack: Boolean) {
    replaceBaseFragment(containerId, fragment, addToBackStack)
  }
}
