/*
 * Inflates the activity_error layout and nothing else; it keeps no state and reads nothing from
 * the intent that starts it.
 */
package com.app.tetatet.Activities.Error

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.app.tetatet.R

/**
 * Shown by NetworkHandler when a call fails or the server answers with an error status.
 */
class ErrorActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)
    }
}
