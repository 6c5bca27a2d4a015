package com.garvavia.prayerapp

import android.widget.Button
import com.garvavia.feedbacksender.activity.MailSenderActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfraTest {
    @Test
    fun mail() {
        val activity = Robolectric.buildActivity(MailSenderActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.btnSend).performClick()
        assertTrue(shadowOf(activity).nextStartedActivity != null)
    }
}
