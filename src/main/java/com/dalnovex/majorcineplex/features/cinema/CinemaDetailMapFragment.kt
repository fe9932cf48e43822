/*
 * Shows a cinema's address above a map and lets the user switch between normal and satellite map
 * types. newInstance stores the cinema as a JSON string, and layoutId parses it into the cinema
 * field. onActivityCreated then reads that field, asks the child SupportMapFragment for its map
 * and wires the two type labels. The map arrives later through onMapReady. Until then, taps on the
 * labels only recolour them. On resume, the fragment logs a screen view and, inside
 * DetailCinemaActivity, sets that host's title and header icons.
 */
package com.dalnovex.majorcineplex.features.cinema

import android.location.LocationManager
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.Gson
import com.dalnovex.majorcineplex.MajorApplication
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseFragment
import com.dalnovex.majorcineplex.model.CinemaModel
import com.dalnovex.majorcineplex.utils.Utils

class CinemaDetailMapFragment : BaseFragment(), OnMapReadyCallback, View.OnClickListener {
    private var cinema: CinemaModel? = null
    private var mMap: GoogleMap? = null
    private var locationManager: LocationManager? = null
    private var locationOn: Boolean = false

    override fun layoutId(): Int {
        // The cinema is parsed here so that onActivityCreated can read it; arguments must hold the
        // string stored by newInstance, or the !! throws.
        val gson = Gson()
        cinema = gson.fromJson(arguments!!.getString("CINEMA_OBJECT"),
            CinemaModel::class.java)
        return R.layout.fragment_detail_cinema_map
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The map comes back asynchronously, so mMap stays null until onMapReady runs.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map_container) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // This relies on cinema having been parsed in layoutId; a null result from Gson throws
        // here.
        requireView().findViewById<AppCompatTextView>(R.id.tv_address).text = cinema!!.address
        requireView().findViewById<AppCompatTextView>(R.id.tv_satellite_type).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tv_map_type).setOnClickListener(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
    }

    override fun onResume() {
        super.onResume()
        MajorApplication.trackScreenView(activity as AppCompatActivity,
            "cinema_movie_detail_map")
        // Only a DetailCinemaActivity host gets its title and header icons changed; other hosts
        // are left as they are.
        if (activity is DetailCinemaActivity) {
            val detailActivity = activity as DetailCinemaActivity?
            detailActivity!!.changeTitle(getString(R.string.cinema_location))
            detailActivity.setHideChildImageLeft()
            detailActivity.setShowImageRight(false)
        }
    }

    override fun onClick(view: View) {
        // The two labels act as a toggle: the chosen type's label turns colorPrimary and the other
        // turns gray_175. The safe call on mMap skips the type change before the map is ready.
        when (view.id) {
            la.majorplatinumcineplex.android.R.id.tv_map_type -> {
                mMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
                requireView().findViewById<AppCompatTextView>(R.id.tv_satellite_type)
                    .setTextColor(Utils.getColor(activity!!, R.color.gray_175))
                requireView().findViewById<AppCompatTextView>(R.id.tv_map_type)
                    .setTextColor(Utils.getColor(activity!!, R.color.colorPrimary))
            }
            la.majorplatinumcineplex.android.R.id.tv_satellite_type -> {
                mMap?.mapType = GoogleMap.MAP_TYPE_SATELLITE
                requireView().findViewById<AppCompatTextView>(R.id.tv_satellite_type)
                    .setTextColor(Utils.getColor(activity!!, R.color.colorPrimary))
                requireView().findViewById<AppCompatTextView>(R.id.tv_map_type)
                    .setTextColor(Utils.getColor(activity!!, R.color.gray_175))
            }
        }
    }

    companion object {
        /**
         * Takes the cinema already serialized as JSON, which layoutId later parses back into a
         * CinemaModel.
         */
        fun newInstance(cinemaStr: String): CinemaDetailMapFragment {
            val fragment = CinemaDetailMapFragment()
            val bundle = Bundle()
            bundle.putString("CINEMA_OBJECT", cinemaStr)
            fragment.arguments = bundle
            return fragment
        }
    }
}
