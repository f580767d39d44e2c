// Stand-in for Firebase Authentication, which is not served here: a sign-in service is not
// rebuilt, so no user is ever signed in and an anonymous sign-in fails.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {
    val currentUser: Any? = null

    fun signInAnonymously(): Task<Any> = Tasks.forException(IllegalStateException("Sign-in is not available"))

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseAuth()
    }
}
