/*
 * Shows the privacy policy as a remote web page inside a WebView, with a back control that behaves
 * like the system back button.
 */
package com.app.tetatet.Activities.Settings

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.tetatet.R

class PolicyAndPrivacyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy_and_privacy)

        val backPolicyConstraintLayout: ConstraintLayout = findViewById(R.id.backPolicyConstraintLayout)
        backPolicyConstraintLayout.setOnClickListener {
            onBackPressed()
        }

        val policyWebView: WebView = findViewById(R.id.policyWebView)
        // The page is loaded once per onCreate with default WebView settings, so JavaScript stays
        // off.
        policyWebView.loadUrl("https://app.example/policyAndPrivacy/")
    }
}
