/*
 * Shows one banner image in a fragment and opens the banner's link in an external viewer when the
 * image is tapped. newInstance stores the banner under a bundle key, and onActivityCreated reads
 * it back by the same key. It then loads the image and wires the click handler.
 */
package com.dalnovex.majorcineplex.features.banner

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseFragment
import com.dalnovex.majorcineplex.model.response.BannerModel

class BannerFragment : BaseFragment() {

    override fun layoutId(): Int {
        return R.layout.fragment_banner
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The key must match the one written in newInstance; a missing argument leaves model null.
        val model = this.arguments?.getParcelable<BannerModel>("CINEMA_OBJECT")

        // A null model or image loads an empty string, so the view gets no banner instead of a
        // crash.
        Glide.with(this)
            .load(model?.image ?: "")
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(requireView().findViewById<ImageView>(R.id.banner_iv))

        requireView().findViewById<ImageView>(R.id.banner_iv).setOnClickListener {
            // Taps do nothing unless the link is non-empty, which keeps Uri.parse from getting a
            // null or blank value.
            if (!model?.link.isNullOrEmpty()) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(model?.link)))
            }
        }
    }

    companion object {
        /**
         * Creates the fragment with its banner in the arguments bundle, where it is read back in
         * onActivityCreated.
         */
        fun newInstance(banner: BannerModel): BannerFragment {
            val fragment = BannerFragment()
            val bundle = Bundle()
            bundle.putParcelable("CINEMA_OBJECT", banner)
            fragment.arguments = bundle
            return fragment
        }
    }
}
