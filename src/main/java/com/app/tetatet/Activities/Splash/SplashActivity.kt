/*
 * Runs at launch: it locks portrait orientation and light mode, then watches the stored users;
 * when that list arrives, it registers a new random id with the server or checks the stored id,
 * saves the id the server returns, and finishes. Anonymous sign-in starts alongside this, with an
 * empty completion listener. MainActivity is started straight from onCreate, so it does not wait
 * for the user check or the sign-in. The activity finishes only inside the server callbacks.
 */
package com.app.tetatet.Activities.Splash

import android.app.Notification
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import com.app.tetatet.Activities.Main.MainActivity
import com.app.tetatet.R
import com.app.tetatet.Services.Handlers.FirebaseHelper
import com.app.tetatet.Services.Handlers.NetworkHandler
import com.app.tetatet.data.Players.PlayerViewModel
import com.app.tetatet.data.User.User
import com.app.tetatet.data.User.UserViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class SplashActivity : AppCompatActivity() {
    private lateinit var mUserViewModel: UserViewModel
    private lateinit var mPlayerViewModel: PlayerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        mUserViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        mPlayerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)

        Notification.Builder(this)
            .setSmallIcon(R.drawable.ic_friends)

        checkUser()

        FirebaseHelper().getAuth().signInAnonymously().addOnCompleteListener(this) { task ->
        }

        startApp()
    }

    private fun startApp(){
        val intent = Intent(this, MainActivity::class.java)
        // Starts the main screen as a new task, which lets the splash finish without the main
        // screen closing.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        // Zero for both animations turns off the transition, so the splash hands over to the main
        // screen without animation.
        overridePendingTransition(0, 0)
    }

    private fun checkUser() {
        // The lambda runs on each emission of readAllData while this activity is started, so every
        // emission sends another server check.
        mUserViewModel.readAllData.observe(this, { user ->
            val dateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")

            val date = Date()
            val current_date_time: String =
                dateFormat.format(date)

            if (user.isEmpty()) {
                // No local user yet: register a new id on the server and store it
                NetworkHandler(this).checkUser(UUID.randomUUID().toString(), current_date_time) {
                    val newUser =
                        User(0, it.user_id!!)
                    mUserViewModel.addUser(newUser)
                    // Handler() binds to this thread's looper, so finish runs about 100 ms after
                    // addUser is called.
                    Handler().postDelayed({
                        finish()
                    }, 100)
                }
            } else {
                // Only the first stored user is sent; the returned id is saved with 1 as the first
                // User argument, where the insert branch passes 0.
                NetworkHandler(this).checkUser(user[0].user_id!!, current_date_time) {
                    val newUser =
                        User(1, it.user_id!!)
                    mUserViewModel.updateUser(newUser)
                    finish()
                }
            }
        })
    }
}
