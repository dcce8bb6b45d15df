/*
 * Displays a gallery of nine remotely hosted images, each fetched through the app's generated
 * Glide API into its own ImageView, with a back control that closes the screen. All work happens
 * once in onCreate, and nothing is kept in fields.
 */
package com.app.tetatet.Activities.Settings

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.tetatet.R
import com.app.tetatet.Services.Handlers.GlideApp

class FlaticonActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flaticon)

        val backFlaticonConstraintLayout: ConstraintLayout = findViewById(R.id.backFlaticonConstraintLayout)
        // Tapping the back bar calls onBackPressed, so it behaves exactly like the system back
        // button.
        backFlaticonConstraintLayout.setOnClickListener {
            onBackPressed()
        }

        // Each request is tied to this activity by with(this), so Glide stops it when the activity
        // is destroyed, and centerCrop fills the view and trims the overflow. Image files and view
        // ids do not always share names (flamingo goes to summerImageView), so pair them by id
        // when editing.
        GlideApp.with(this)
            .load("https://app.example/images/friends.png").centerCrop().into(findViewById<ImageView>(R.id.friendsImageView))
        GlideApp.with(this)
            .load("https://app.example/images/heart.png").centerCrop().into(findViewById<ImageView>(R.id.heartImageView))
        GlideApp.with(this)
            .load("https://app.example/images/flamingo.png").centerCrop().into(findViewById<ImageView>(R.id.summerImageView))
        GlideApp.with(this)
            .load("https://app.example/images/clown.png").centerCrop().into(findViewById<ImageView>(R.id.clownImageView))
        GlideApp.with(this)
            .load("https://app.example/images/love-bird.png").centerCrop().into(findViewById<ImageView>(R.id.birdsImageView))
        GlideApp.with(this)
            .load("https://app.example/images/quiet.png").centerCrop().into(findViewById<ImageView>(R.id.silenceImageView))
        GlideApp.with(this)
            .load("https://app.example/images/legs.png").centerCrop().into(findViewById<ImageView>(R.id.legImageView))
        GlideApp.with(this)
            .load("https://app.example/images/eyes.png").centerCrop().into(findViewById<ImageView>(R.id.eyesImageView))
        GlideApp.with(this)
            .load("https://app.example/images/hand.png").centerCrop().into(findViewById<ImageView>(R.id.handImageView))
    }
}
