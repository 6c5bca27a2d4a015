/*
 * Lets the user write feedback and hands it to an e-mail app. On send, the message and a subject
 * built from the app name go into a mailto: intent with no recipient, which only e-mail apps
 * answer. The activity finishes right after the chooser opens, whether or not mail is sent.
 */
package com.garvavia.feedbacksender.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.garvavia.prayerapp.R

/** Takes the user's feedback and hands it to an e-mail app. */
class MailSenderActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mail_sender)
        findViewById<Button>(R.id.btnSend).setOnClickListener {
            val message = findViewById<EditText>(R.id.etMessage).text.toString()
            val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject, getString(R.string.app_name)))
                .putExtra(Intent.EXTRA_TEXT, message)
            startActivity(Intent.createChooser(mail, getString(R.string.feedback)))
            finish()
        }
    }
}
