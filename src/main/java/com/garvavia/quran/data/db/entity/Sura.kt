/*
 * Holds one sura's names, meanings, verse count and starting verse, revelation type and
 * prostration details, and lets it pass between Android components through a Parcel. writeToParcel
 * writes the fields in a fixed order and CREATOR reads them back in that same order, so both lists
 * must change together.
 */
package com.garvavia.quran.data.db.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Sura(
    val id: Int,
    val nameArabic: String,
    val nameBangla: String,
    val nameEnglish: String,
    val meaningEnglish: String,
    val meaningBangla: String,
    val verseCount: Int,
    val verseStart: Int,
    val isMakki: Boolean,
    val hasSajdah: Boolean,
    val sajdahAyats: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(nameArabic)
        parcel.writeString(nameBangla)
        parcel.writeString(nameEnglish)
        parcel.writeString(meaningEnglish)
        parcel.writeString(meaningBangla)
        parcel.writeInt(verseCount)
        parcel.writeInt(verseStart)
        // Each boolean travels as 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (isMakki) 1 else 0) // Store boolean as Int
        parcel.writeInt(if (hasSajdah) 1 else 0) // Store boolean as Int
        parcel.writeString(sajdahAyats)
    }

    override fun describeContents(): Int = 0

    // A companion object is required to implement Parcelable
    companion object CREATOR : Parcelable.Creator<Sura> {
        /**
         * Every string is read with a non-null assertion, so a parcel holding null at any of those
         * positions throws instead of building a Sura.
         */
        override fun createFromParcel(parcel: Parcel): Sura {
            // Read in the same order as you wrote
            return Sura(
                id = parcel.readInt(),
                nameArabic = parcel.readString()!!,
                nameBangla = parcel.readString()!!,
                nameEnglish = parcel.readString()!!,
                meaningEnglish = parcel.readString()!!,
                meaningBangla = parcel.readString()!!,
                verseCount = parcel.readInt(),
                verseStart = parcel.readInt(),
                isMakki = parcel.readInt() != 0, // Read Int and convert to Boolean
                hasSajdah = parcel.readInt() != 0, // Read Int and convert to Boolean
                sajdahAyats = parcel.readString()!!
            )
        }

        /**
         * Returns an all-null array of the requested size.
         */
        override fun newArray(size: Int): Array<Sura?> {
            return arrayOfNulls(size)
        }
    }
}
