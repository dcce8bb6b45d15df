/*
 * Shows the school-days screen by inflating its layout and adds no other behaviour.
 */
package com.app.tetatet

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class SchoolDaysActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_school_days)
    }
}
