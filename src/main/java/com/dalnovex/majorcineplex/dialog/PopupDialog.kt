/*
 * Carries the popup to show as Gson JSON in the fragment arguments, so it survives the dialog
 * being recreated. onViewCreated parses it back and loads its image with Glide. The close button
 * writes checkPopup and the current time to the shared preferences, then dismisses. Whether the
 * popup shows again depends on whatever reads those two values.
 */
package com.dalnovex.majorcineplex.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.model.response.PopupResponse
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import com.google.gson.Gson

/**
 * The landing popup. Closing it records the day, so it shows once a day.
 */
class PopupDialog : DialogFragment() {

    companion object {
        private const val POPUP_BUNDLE_KEY = "PopupDialog:POPUP_BUNDLE_KEY"

        fun newInstance(response: PopupResponse): PopupDialog = PopupDialog().apply {
            // Stored as a JSON string, which a Bundle can hold whatever type PopupResponse is.
            arguments = Bundle().apply { putString(POPUP_BUNDLE_KEY, Gson().toJson(response)) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_popup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when the dialog was made without newInstance.
        val popup = Gson().fromJson(requireArguments().getString(POPUP_BUNDLE_KEY), PopupResponse::class.java)
        Glide.with(this).load(popup.image).into(view.findViewById(R.id.img_popup) as ImageView)
        // Only the close button records the time; a dismissal any other way, such as Back, records
        // nothing.
        view.findViewById<View>(R.id.tv_popup_close)?.setOnClickListener {
            SharedPreferenceHelper.getInstance(requireContext()).apply {
                checkPopup = true
                popupTimeInMilli = System.currentTimeMillis()
            }
            dismiss()
        }
    }
}
