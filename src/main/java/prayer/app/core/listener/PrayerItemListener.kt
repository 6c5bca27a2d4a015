package prayer.app.core.listener

/** Listens to the prayer times list's rows. */
interface PrayerItemListener
