/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves.
 * Just the members the app calls: an anonymous sign-in that succeeds at once, with a Task from the
 * real play-services-tasks.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

interface AuthResult

class FirebaseAuth private constructor() {
    /**
     * Completes at once here; real sign-in calls Firebase's servers.
     */
    fun signInAnonymously(): Task<AuthResult> = Tasks.forResult(object : AuthResult {})

    companion object {
        private val instance = FirebaseAuth()

        fun getInstance() = instance
    }
}
