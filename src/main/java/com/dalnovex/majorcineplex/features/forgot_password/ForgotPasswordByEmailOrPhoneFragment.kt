/*
 * Collects the email address or mobile number for a password reset and checks it as the user
 * types. The mode comes from listener.resetType. onResume reconfigures the single input field for
 * that mode and clears old input. The watcher added in onActivityCreated reads the mode on every
 * change to pick a check, set the field error and enable or disable the OTP button, which passes
 * the raw text to listener.requestInitPasswordReset. With no listener, resetType reads as null, so
 * the email branch applies and the button does nothing.
 */
package com.dalnovex.majorcineplex.features.forgot_password

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.textfield.TextInputEditText
import com.dalnovex.majorcineplex.MajorApplication
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseFragment
import com.dalnovex.majorcineplex.utils.Utils
import com.dalnovex.majorcineplex.utils.ValidationUtils

class ForgotPasswordByEmailOrPhoneFragment : BaseFragment() {

  /**
   * Not assigned inside this class; it supplies the current mode and receives the reset request.
   */
  var listener: MainForgotPassword? = null

  companion object {
    fun newInstance(): ForgotPasswordByEmailOrPhoneFragment {
      return ForgotPasswordByEmailOrPhoneFragment()
    }
  }

  override fun layoutId(): Int {
    return R.layout.fragment_forgot_password_by_email_or_phone
  }

  override fun onResume() {
    super.onResume()
    MajorApplication.trackScreenView(activity as AppCompatActivity, "forgot_password")
    // Runs on every resume, so the field follows whatever resetType is at that moment.
    if (listener?.resetType == MainForgotPasswordFragment.ForgotPasswordType.PHONE) {
      view?.findViewById<AppCompatTextView>(R.id.tv_title)?.text = getString(R.string.message_reset_by_phone)
      view?.findViewById<TextInputEditText>(R.id.tl_reset_by_type)?.hint = getString(R.string.hint_mobile_number)
      // Caps phone input at 10 characters, so an 11th typed digit is dropped before the watcher
      // sees it.
      view?.findViewById<AppCompatEditText>(R.id.et_reset_by_type)?.filters = arrayOf(
        InputFilter.LengthFilter(
          10
        )
      )
      view?.findViewById<AppCompatEditText>(R.id.et_reset_by_type)?.inputType = InputType.TYPE_CLASS_NUMBER
    } else {
      view?.findViewById<AppCompatTextView>(R.id.tv_title)?.text = getString(R.string.message_reset_by_email)
      view?.findViewById<TextInputEditText>(R.id.tl_reset_by_type)?.hint = getString(R.string.email)
      // An empty array removes any phone length cap left from an earlier phone-mode resume.
      view?.findViewById<AppCompatEditText>(R.id.et_reset_by_type)?.filters = arrayOf()
      view?.findViewById<AppCompatEditText>(R.id.et_reset_by_type)?.inputType = InputType.TYPE_CLASS_TEXT
    }
    // The error is reset only after this clear, so any error the watcher sets for the emptied
    // field does not stay.
    view?.findViewById<AppCompatEditText>(R.id.et_reset_by_type)?.text?.clear()
    view?.findViewById<TextInputEditText>(R.id.tl_reset_by_type)!!.error = null

  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    view?.findViewById<AppCompatTextView>(R.id.tv_get_otp)?.setOnClickListener {
      // Sends the text exactly as typed, without trimming. The watcher disables the button while
      // the current text fails its check.
      listener?.requestInitPasswordReset(view?.findViewById<AppCompatEditText>(R.id.et_reset_by_type)?.text.toString())
    }

    // This watcher reads resetType on each change instead of capturing it once, so a mode switch
    // needs no new watcher.
    view?.findViewById<AppCompatEditText>(R.id.et_reset_by_type)!!.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        if (listener?.resetType == MainForgotPasswordFragment.ForgotPasswordType.PHONE) {
          // -1 means the number passed validation
          if (ValidationUtils.isValidPhoneNumber(
              s.toString()
            ) != -1) {
            view?.findViewById<TextInputEditText>(R.id.tl_reset_by_type)!!.error =
                getString(R.string.invalid_mobile_number)
            view?.findViewById<AppCompatTextView>(R.id.tv_get_otp)?.isEnabled = false
          } else {
            view?.findViewById<TextInputEditText>(R.id.tl_reset_by_type)!!.error = null
            view?.findViewById<AppCompatTextView>(R.id.tv_get_otp)?.isEnabled = true
          }
        } else {
          // Any mode other than PHONE is checked as an email, including the case where listener is
          // null.
          if (Utils.isValidEmail(
              s.toString()
            )) {
            view?.findViewById<TextInputEditText>(R.id.tl_reset_by_type)!!.error = null
            view?.findViewById<AppCompatTextView>(R.id.tv_get_otp)?.isEnabled = true
          } else {
            view?.findViewById<TextInputEditText>(R.id.tl_reset_by_type)!!.error =
                getString(R.string.invalid_email_error_message)
            view?.findViewById<AppCompatTextView>(R.id.tv_get_otp)?.isEnabled = false
          }
        }
      }

      // beforeTextChanged and onTextChanged are empty; only afterTextChanged does any work.
      override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
      ) {

      }

      override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
      ) {

      }
    })
  }


}
