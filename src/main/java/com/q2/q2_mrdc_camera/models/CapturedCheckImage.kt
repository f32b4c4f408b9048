package com.q2.q2_mrdc_camera.models

import android.os.Parcel
import android.os.Parcelable
import java.io.File

/**
 * A captured picture of one side of the check (0 front, 1 back) in its file, with whether the
 * user confirmed it.
 */
class CapturedCheckImage(val imageBytesFile: File, val checkSide: Int) : Parcelable {
    /**
     * Starts false on every new instance; only the parcel copy and callers set it.
     */
    var userConfirmed: Boolean = false

    val isUserConfirmed: Boolean
        get() = userConfirmed

    /**
     * createFromParcel reads in this same order: path, side, then the flag as 1 or 0. Change both
     * together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageBytesFile.path)
        parcel.writeInt(checkSide)
        parcel.writeInt(if (userConfirmed) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CapturedCheckImage> {
        override fun createFromParcel(parcel: Parcel): CapturedCheckImage =
            CapturedCheckImage(File(parcel.readString()!!), parcel.readInt()).apply {
                userConfirmed = parcel.readInt() == 1
            }

        override fun newArray(size: Int): Array<CapturedCheckImage?> = arrayOfNulls(size)
    }
}
