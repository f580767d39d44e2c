// Stand-in for the Firebase Realtime Database, which is not served here: the app only takes a
// reference to its root, which it hands on and never writes through.
package com.google.firebase.database

class FirebaseDatabase private constructor() {
    fun getReference() = DatabaseReference()

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseDatabase()
    }
}
