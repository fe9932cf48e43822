/*
 * Adds the type-choice child page on first view creation and listens to it. A choice records
 * resetType and swaps in the field page through ForgotPasswordActivity, again with this fragment
 * as listener. The field page calls requestInitPasswordReset, which sends the type name and value;
 * on success the three bundle keys carry type, value and code prefix back to
 * LoginActivity.onActivityResult. resetType must therefore be chosen before the request is made.
 */
package com.dalnovex.majorcineplex.features.forgot_password

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseFragment
import com.dalnovex.majorcineplex.helpers.RequestHelper
import com.dalnovex.majorcineplex.helpers.RestHelper
import com.dalnovex.majorcineplex.model.request.PasswordResetRequest
import com.dalnovex.majorcineplex.provider.ServiceFactory
import com.dalnovex.majorcineplex.remote.interfaces.MembersService
import com.dalnovex.majorcineplex.utils.DialogUtils
import io.reactivex.functions.Consumer

/**
 * Leads the forgot-password steps: the choice of email or phone, then the field. Once the server
 * has sent the code, the screen ends with RESULT_OK, the value and the code's prefix, and the
 * login page takes the code.
 */
class MainForgotPasswordFragment : BaseFragment(), MainForgotPassword {

    /**
     * The enum name is both the type string sent to the server and the one returned to the login
     * page.
     */
    enum class ForgotPasswordType { EMAIL, PHONE }

    companion object {
        /**
         * These keys are read back by LoginActivity when this screen returns RESULT_OK.
         */
        const val RESET_TYPE_BUNDLE_KEY = "ForgotPasswordActivity:RESET_TYPE_BUNDLE_KEY"
        const val RESET_VALUE_BUNDLE_KEY = "ForgotPasswordActivity:RESET_VALUE_BUNDLE_KEY"
        const val CODE_PREFIX_BUNDLE_KEY = "ForgotPasswordActivity:CODE_PREFIX_BUNDLE_KEY"

        fun newInstance(): MainForgotPasswordFragment = MainForgotPasswordFragment()
    }

    /**
     * Null until the member picks email or phone; only this class can change it.
     */
    override var resetType: ForgotPasswordType? = null
        private set

    private val mMembersService: MembersService by lazy {
        ServiceFactory.makeService(MembersService::class.java, activity)
    }

    override fun layoutId(): Int = R.layout.fragment_main_forgot_password

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Checking the container first keeps a child restored after rotation from being added a
        // second time.
        if (childFragmentManager.findFragmentById(R.id.fl_forgot_password_container) == null) {
            val byType = ForgotPasswordByTypeFragment.newInstance().also { it.listener = this }
            childFragmentManager.beginTransaction().add(R.id.fl_forgot_password_container, byType).commit()
        }
    }

    override fun forgotByEmail() {
        showField(ForgotPasswordType.EMAIL)
    }

    override fun forgotByPhone() {
        showField(ForgotPasswordType.PHONE)
    }

    private fun showField(type: ForgotPasswordType) {
        // Stored before the field page appears, so the later request sends the chosen type.
        resetType = type
        val field = ForgotPasswordByEmailOrPhoneFragment.newInstance().also { it.listener = this }
        (activity as? ForgotPasswordActivity)?.replaceFragment(R.id.fl_fragment_container, field, true)
    }

    override fun requestInitPasswordReset(value: String) {
        // For example PHONE becomes "PHONE"; if no type was picked the request carries null.
        val type = resetType?.name
        val request = mMembersService.requestPasswordReset(RequestHelper.getRequestBodyInRaw(PasswordResetRequest(type, value)))
        RestHelper.makeRequest(activity, request, true, Consumer { response ->
            if (response.code == 200) {
                // The prefix comes from the server reply, while type and value are what was just
                // sent.
                activity?.setResult(Activity.RESULT_OK, Intent()
                    .putExtra(RESET_TYPE_BUNDLE_KEY, type)
                    .putExtra(RESET_VALUE_BUNDLE_KEY, value)
                    .putExtra(CODE_PREFIX_BUNDLE_KEY, response.prefix))
                activity?.finish()
            } else {
                // On failure the screen stays open so the member can correct the value and retry.
                DialogUtils.showMessageDialog(activity, response.message)
            }
        })
    }
}
