/*
 * Hands out the shared FirebaseAuth instance on every call.
 */
package com.app.tetatet.Services.Handlers

import com.google.firebase.auth.FirebaseAuth

class FirebaseHelper {
    fun getAuth(): FirebaseAuth = FirebaseAuth.getInstance()
}
