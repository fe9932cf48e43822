/*
 * Reservation answer that is also Parcelable, so it can be handed between screens. writeToParcel
 * and the Parcel constructor must keep one order (code, message, transNumber, hash, paymentUrl),
 * including the two fields inherited from BaseResponse. code goes through writeValue and readValue
 * so that a null code survives the round trip.
 */
package com.dalnovex.majorcineplex.model.response

import android.os.Parcel
import android.os.Parcelable

class ReserveResponse() : BaseResponse(), Parcelable {
    var transNumber: String? = null
    var hash: String? = null
    var paymentUrl: String? = null

    constructor(parcel: Parcel) : this() {
        code = parcel.readValue(Int::class.java.classLoader) as Int?
        message = parcel.readString()
        transNumber = parcel.readString()
        hash = parcel.readString()
        paymentUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(code)
        parcel.writeString(message)
        parcel.writeString(transNumber)
        parcel.writeString(hash)
        parcel.writeString(paymentUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ReserveResponse> {
        override fun createFromParcel(parcel: Parcel): ReserveResponse = ReserveResponse(parcel)

        override fun newArray(size: Int): Array<ReserveResponse?> = arrayOfNulls(size)
    }
}
