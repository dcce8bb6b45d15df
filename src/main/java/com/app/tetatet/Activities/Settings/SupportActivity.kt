/*
 * Lets the user send a support message. Once both fields pass a non-empty check, the activity
 * waits for the locally stored user from UserViewModel and passes its id, the email and the
 * message to NetworkHandler.sendMail. The view model is created in onCreate, before any click can
 * read it.
 */
package com.app.tetatet.Activities.Settings

import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.app.tetatet.R
import com.app.tetatet.Services.Handlers.NetworkHandler
import com.app.tetatet.data.User.UserViewModel

class SupportActivity : AppCompatActivity() {
    lateinit var mUserViewModel: UserViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)

        //personal data
        mUserViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

        val backSupportConstraintLayout: ConstraintLayout =
            findViewById(R.id.backSupportConstraintLayout)
        backSupportConstraintLayout.setOnClickListener {
            onBackPressed()
        }

        val sendMailCardView: CardView = findViewById(R.id.sendMailCardView)
        sendMailCardView.setOnClickListener {
            // Only an exactly empty string fails the check, so whitespace-only input is accepted.
            // On failure, a long toast asks the user to fill in every field.
            if (findViewById<EditText>(R.id.emailEditText).text.toString() == "" || findViewById<EditText>(R.id.messageEditText).text.toString() == "") {
                Toast.makeText(this, "Необходимо заполнить все поля", Toast.LENGTH_LONG).show()
            } else {
                // The mail is sent from the observer as soon as a stored user is delivered, and the
                // observer is then removed, so later emissions send nothing again. Both field values
                // are read at delivery time, not at click time.
                mUserViewModel.readAllData.observe(this, Observer { user ->
                    if (user.isNotEmpty()) {
                        // Because observe is bound to this activity's lifecycle, a non-empty list
                        // that arrives after the activity is destroyed sends nothing.
                        mUserViewModel.readAllData.removeObservers(this)
                        // Only the first stored user's user_id is sent, even if several rows
                        // exist.
                        NetworkHandler(this).sendMail(
                            user[0].user_id,
                            findViewById<EditText>(R.id.emailEditText).text.toString(),
                            findViewById<EditText>(R.id.messageEditText).text.toString()
                        )
                    }
                })
            }
        }
    }
}
