package com.garvavia.prayerapp.model

/** A home screen tile: its title and icon. */
data class OptionMenuItem(val title: String, val icon: Int)
