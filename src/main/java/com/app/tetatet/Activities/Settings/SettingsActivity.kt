/*
 * Acts as the settings hub, where each tappable view opens either another settings screen inside
 * the app or an external social profile. In-app targets use explicit intents with no extras.
 * Social links use ACTION_VIEW on a fixed URI, and for Instagram and Telegram the installed app's
 * launch intent is tried first. All listeners are wired in onCreate and capture the URIs parsed
 * there.
 */
package com.app.tetatet.Activities.Settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.tetatet.R

class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // These URIs are parsed once per onCreate and captured by the click listeners below, so a
        // profile address only needs changing here.
        val instagramUri: Uri =
            Uri.parse("https://instagram.com/example_account?utm_medium=copy_link")
        val telegramUri: Uri = Uri.parse("https://t.me/example_channel")
        val tikTokUri: Uri = Uri.parse("https://vm.tiktok.com/EXAMPLE00/")

        //button backSettingsConstraintLayout
        val backSettingsConstraintLayout: ConstraintLayout =
            findViewById(R.id.backSettingsConstraintLayout)
        backSettingsConstraintLayout.setOnClickListener {
            onBackPressed()
        }

        //button policyButtonConstraintLayout
        val policyButtonConstraintLayout: ConstraintLayout =
            findViewById(R.id.policyButtonConstraintLayout)
        // Policy, support and thanks each push a new activity onto the back stack, and their own
        // back controls return here.
        policyButtonConstraintLayout.setOnClickListener {
            val intent = Intent(this, PolicyAndPrivacyActivity::class.java)
            startActivity(intent)
        }

        //button supportCardView
        val supportCardView: CardView = findViewById(R.id.supportCardView)
        supportCardView.setOnClickListener {
            val intent = Intent(this, SupportActivity::class.java)
            startActivity(intent)
        }

        //button thanksCardView
        val thanksCardView: CardView = findViewById(R.id.thanksCardView)
        thanksCardView.setOnClickListener {
            val intent = Intent(this, FlaticonActivity::class.java)
            startActivity(intent)
        }

        //button tikTokImageView
        val tikTokImageView: ImageView = findViewById(R.id.tikTokImageView)
        tikTokImageView.setOnClickListener {
            // A bare ACTION_VIEW lets the system choose whichever installed app or browser handles
            // the link.
            val intent = Intent(Intent.ACTION_VIEW, tikTokUri)
            startActivity(intent)
        }

        val instagramImageView: ImageView = findViewById(R.id.instagramImageView)
        instagramImageView.setOnClickListener {
            try {
                // The app's launch intent is reused but switched to VIEW the profile URI. When the
                // package is not installed the intent is null and no activity is started. Any
                // exception thrown during the lookup or the launch falls back to a plain VIEW
                // intent on the same URI.
                val instagramIntent =
                    packageManager.getLaunchIntentForPackage("com.instagram.android")
                if (instagramIntent != null) {
                    instagramIntent.action = Intent.ACTION_VIEW
                    instagramIntent.data = instagramUri
                    startActivity(instagramIntent)
                }
            } catch (e: Exception) {
                val intent = Intent(Intent.ACTION_VIEW, instagramUri)
                startActivity(intent)
            }
        }

        //button telegramImageView
        val telegramImageView: ImageView = findViewById(R.id.telegramImageView)
        telegramImageView.setOnClickListener {
            // Telegram follows the same pattern as Instagram, with its own package and channel
            // URI.
            try {
                val telegramIntent =
                    packageManager.getLaunchIntentForPackage("org.telegram.messenger")
                if (telegramIntent != null) {
                    telegramIntent.action = Intent.ACTION_VIEW
                    telegramIntent.data = telegramUri
                    startActivity(telegramIntent)
                }
            } catch (e: Exception) {
                val intent = Intent(Intent.ACTION_VIEW, telegramUri)
                startActivity(intent)
            }
        }
    }
}
