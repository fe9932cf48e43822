/*
 * Lets the user choose how to reset the password. The email row and the mobile row each forward a
 * tap to the matching listener method, and the fragment keeps no state of its own. Screen views
 * are tracked under the same name as the email-or-phone fragment.
 */
package com.dalnovex.majorcineplex.features.forgot_password

import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.dalnovex.majorcineplex.MajorApplication
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseFragment

class ForgotPasswordByTypeFragment: BaseFragment() {
  /**
   * Assigned from outside. While it is null, taps on either row do nothing.
   */
  var listener: MainForgotPassword? = null

  companion object {
    fun newInstance(): ForgotPasswordByTypeFragment {
      return ForgotPasswordByTypeFragment()
    }
  }

  override fun layoutId(): Int {
    return R.layout.fragment_forgot_password_by_type
  }

  override fun onResume() {
    super.onResume()
    MajorApplication.trackScreenView(activity as AppCompatActivity, "forgot_password")
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    view?.findViewById<LinearLayout>(R.id.ll_reset_type_email)?.setOnClickListener {
      listener?.forgotByEmail()
    }
    view?.findViewById<LinearLayout>(R.id.ll_reset_type_mobile)?.setOnClickListener {
      listener?.forgotByPhone()
    }
  }

}
