/*
 * Lets the user link an M Cash card by typing its number. The screen puts a close icon in the
 * action bar and enables the add button only while the card field has text. Tapping the button
 * posts the number to the members service. A response code of 200 hides the keyboard, shows a
 * toast dialog and navigates back; any other code, or a failed request, shows a message dialog.
 */
package com.dalnovex.majorcineplex.features.mcash.add

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dalnovex.majorcineplex.MajorApplication
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseFragment
import com.dalnovex.majorcineplex.helpers.RequestHelper
import com.dalnovex.majorcineplex.helpers.RestHelper
import com.dalnovex.majorcineplex.model.request.AddMcashRequest
import com.dalnovex.majorcineplex.model.response.AddMCashResponse
import com.dalnovex.majorcineplex.provider.ServiceFactory
import com.dalnovex.majorcineplex.remote.interfaces.MembersService
import com.dalnovex.majorcineplex.utils.DialogUtils
import com.dalnovex.majorcineplex.utils.Utils
import com.dalnovex.majorcineplex.view.custom.EditTextViewLayout

class AddMCashFragment : BaseFragment() {

    private lateinit var edCardNumber: EditTextViewLayout
    private lateinit var edSecurityCode: EditTextViewLayout
    private lateinit var tvAdd: AppCompatTextView
    /**
     * Built on first use, which is the add tap; activity!! throws if the fragment is detached at
     * that moment.
     */
    private val mMembersService by lazy { ServiceFactory.makeService(MembersService::class.java, activity!!) }

    companion object {
        fun newInstance(): AddMCashFragment {
            return AddMCashFragment()
        }
    }

    override fun layoutId(): Int = R.layout.fragment_add_mcash

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpActionBar()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only first display; the cast assumes the host is an
        // AppCompatActivity.
        MajorApplication.trackScreenView(getActivity() as AppCompatActivity, "add_mcash")
    }

    private fun setUpActionBar() {
        val title = getString(R.string.add_m_cash_card_title)
        setTitle(title)
        showActionBarRight(true)
        showActionBarLeft(false, false)
        // The close icon belongs to the host activity's action bar, so it is found through
        // mActivity; the safe calls skip setup if either is missing.
        mActivity?.findViewById<AppCompatImageView>(R.id.img_action_bar_right)?.apply {
            setImageDrawable(Utils.getDrawable(getActivity(), R.drawable.ic_close))
            setOnClickListener {
                // Close Add view
                getActivity()?.onBackPressed()
            }
        }
    }

    private fun initView() {

        // Init View Reference
        edCardNumber = view!!.findViewById(R.id.ed_add_mcash_card_number)
        tvAdd = view!!.findViewById(R.id.tv_add_mcash_card)

        // Enable/Disable button as input field changed
        edCardNumber.setOnQueryTextListener(object: EditTextViewLayout.OnQueryTextListener{
            override fun onQueryTextChange(newText: String): Boolean {
                // Deleting the last character turns the button off; until the first change, its
                // state comes from the layout.
                tvAdd.isEnabled = newText.isNotEmpty()
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Keyboard submit does nothing; only the button sends the request.
                return true
            }

        })

        // PerformAdd button
        tvAdd.setOnClickListener {

            // API Request
            val cardNumber = edCardNumber.text.toString()
            val request = AddMcashRequest(cardNumber)
            val requestBody = RequestHelper.getRequestBodyInRaw(request)
            val observable = mMembersService?.addMcash(requestBody)

            // The first callback inspects the server's code, the second shows the failure's
            // message, and the third is left empty.
            RestHelper.makeRequest(activity!!, observable, true, { result: AddMCashResponse ->
                val code = result.code
                // Only an exact 200 counts as added; a null code or, say, 409 goes to the else
                // branch and shows the server's message.
                if (code != null && code == 200) {
                    // Show a popup window
                    // The keyboard is hidden before the dialog appears and before back navigation
                    // closes this screen.
                    mActivity?.hideSoftKeyboard()
                    DialogUtils.showToastDialog(mActivity as Context, mActivity?.getString(R.string.my_m_cash_added_mcard))
                    mActivity?.onBackPressed()
                } else {
                    DialogUtils.showMessageDialog(activity, result.message)
                }
            }, {
                DialogUtils.showMessageDialog(activity, it.message)
            }, {

            }, true)
        }
    }
}
