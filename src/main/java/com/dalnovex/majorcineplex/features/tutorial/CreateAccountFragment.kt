/*
 * Reads the registration form, checks it in a fixed order and shows the first problem in a dialog;
 * only a form that passes every check is sent. The reply either signs the member in through
 * UserManager and closes the activity, or shows the server's message. The submit button is wired
 * in onViewCreated, so register always reads the fields of that view.
 */
package com.dalnovex.majorcineplex.features.tutorial

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseFragment
import com.dalnovex.majorcineplex.helpers.RequestHelper
import com.dalnovex.majorcineplex.helpers.RestHelper
import com.dalnovex.majorcineplex.model.request.RegisterRequest
import com.dalnovex.majorcineplex.provider.ServiceFactory
import com.dalnovex.majorcineplex.remote.interfaces.MembersService
import com.dalnovex.majorcineplex.utils.DialogUtils
import com.dalnovex.majorcineplex.utils.Utils
import com.dalnovex.majorcineplex.utils.ValidationUtils
import com.dalnovex.majorcineplex.view.custom.cards.MemberCardType
import io.reactivex.functions.Consumer

/**
 * The form that registers a new member. The server signs the new member in; the screen then ends
 * with RESULT_OK.
 */
class CreateAccountFragment : BaseFragment() {

    /** The card the member registers for, when the form is opened for one. */
    private var memberType: MemberCardType? = null

    /**
     * The service is built on first use, from the activity attached at that moment.
     */
    private val mMembersService: MembersService by lazy {
        ServiceFactory.makeService(MembersService::class.java, activity)
    }

    companion object {
        fun newInstance(memberType: MemberCardType?): CreateAccountFragment {
            return CreateAccountFragment().apply { this.memberType = memberType }
        }
    }

    override fun layoutId(): Int = R.layout.fragment_create_account

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tv_create_account_submit).setOnClickListener { register(view) }
    }

    private fun register(view: View) {
        // Name, email and phone are trimmed; the passwords are read as typed, so surrounding
        // spaces count.
        fun field(id: Int) = view.findViewById<EditText>(id).text.toString().trim()
        val name = field(R.id.ed_create_account_name)
        val email = field(R.id.ed_create_account_email)
        val phone = field(R.id.ed_create_account_phone)
        val password = view.findViewById<EditText>(R.id.ed_create_account_password).text.toString()
        val confirm = view.findViewById<EditText>(R.id.ed_create_account_confirm_password).text.toString()

        // Both checks run up front and return a string resource id, or -1 when the value passes.
        val phoneError = ValidationUtils.isValidPhoneNumber(phone)
        val passwordError = ValidationUtils.validatePassword(password, confirm)
        // The first failing rule wins: with an empty name and a bad email, only name_required is
        // shown.
        val error = when {
            name.isEmpty() -> R.string.name_required
            email.isEmpty() -> R.string.email_required
            !Utils.isValidEmail(email) -> R.string.invalid_email_error_message
            phoneError != -1 -> phoneError
            passwordError != -1 -> passwordError
            else -> -1
        }
        if (error != -1) {
            DialogUtils.showMessageDialog(activity, getString(error))
            return
        }

        // RequestHelper turns the RegisterRequest into the JSON body that is sent.
        val request = mMembersService.register(RequestHelper.getRequestBodyInRaw(RegisterRequest(name, email, phone, password)))
        RestHelper.makeRequest(activity, request, true, Consumer { response ->
            val profile = response.memberProfile
            // Only code 200 with a profile counts as success; a 200 reply without a profile shows
            // response.message.
            if (response.code == 200 && profile != null) {
                mActivity?.mUserManager?.login(profile, response.loginToken, response.authorizationKey)
                // TutorialActivity opens its home screen when it gets RESULT_OK for
                // REQUEST_CREATE_ACCOUNT.
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            } else {
                DialogUtils.showMessageDialog(activity, response.message)
            }
        })
    }
}
