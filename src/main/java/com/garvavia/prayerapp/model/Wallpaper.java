/*
 * Immutable value holding two image strings, small and large, that can be passed between Android
 * components as a Parcelable. Equality and hashing use both fields. The nested creator rebuilds an
 * instance by reading the strings back in the same order writeToParcel wrote them.
 */
package com.garvavia.prayerapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wallpaper model -- holds model for loading wallpaper photo.
 */
public final class Wallpaper implements Parcelable {
  /**
   * Android looks up this static field by name to recreate instances from a Parcel.
   */
  public static final Parcelable.Creator<Wallpaper> CREATOR = new WallpaperCreator();
  private final String small;
  private final String large;

  public final String getLarge() {
    return this.large;
  }

  public final String getSmall() {
    return this.small;
  }

  /**
   * Both arguments must be non-null, and the Kotlin intrinsic check throws otherwise; this also
   * applies to null strings read back in createFromParcel.
   */
  public Wallpaper(String small, String large) {
    Intrinsics.checkNotNullParameter(small, "small");
    Intrinsics.checkNotNullParameter(large, "large");
    this.small = small;
    this.large = large;
  }

  public String toString() {
    return "Wallpaper(small=" + this.small + ", large=" + this.large + ")";
  }

  public int hashCode() {
    String value = this.small;
    int smallHash = value != null ? value.hashCode() : 0;
    value = this.large;
    int largeHash = value != null ? value.hashCode() : 0;
    // Combines the two hashes with multiplier 31, so two equal field pairs always give equal
    // hashes.
    return smallHash * 31 + largeHash;
  }

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof Wallpaper) {
        Wallpaper wallpaper = (Wallpaper)other;
        if (Intrinsics.areEqual(this.small, wallpaper.small) && Intrinsics.areEqual(this.large, wallpaper.large)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkNotNullParameter(parcel, "parcel");
    parcel.writeString(this.small);
    parcel.writeString(this.large);
  }

  public static final class WallpaperCreator implements Creator<Wallpaper> {
    public final Wallpaper createFromParcel(Parcel in) {
      Intrinsics.checkNotNullParameter(in, "in");
      // Reads small and then large, matching the write order; swapping the reads would exchange
      // the two fields.
      return new Wallpaper(in.readString(), in.readString());
    }

    public final Wallpaper[] newArray(int size) {
      return new Wallpaper[size];
    }
  }
}
