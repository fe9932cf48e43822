/*
 * Banner item that can travel between Android components in a Parcel. writeToParcel writes image,
 * then link, and the Parcel constructor reads them back in that same order, so any new field must
 * go at the same position in both methods; null strings survive the trip.
 */
package com.dalnovex.majorcineplex.model.response

import android.os.Parcel
import android.os.Parcelable

class BannerModel() : Parcelable {
    var image: String? = null
    var link: String? = null

    constructor(parcel: Parcel) : this() {
        image = parcel.readString()
        link = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(image)
        dest.writeString(link)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BannerModel> {
        override fun createFromParcel(parcel: Parcel): BannerModel = BannerModel(parcel)

        override fun newArray(size: Int): Array<BannerModel?> = arrayOfNulls(size)
    }
}
