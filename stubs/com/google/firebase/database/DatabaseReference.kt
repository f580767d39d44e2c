// Stand-in for the Firebase Realtime Database's reference (not served here); see FirebaseDatabase.
package com.google.firebase.database

class DatabaseReference
