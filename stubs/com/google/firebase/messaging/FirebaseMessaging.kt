// Stand-in for Firebase Cloud Messaging, which is not served here: push needs Google's servers,
// so subscribing to a topic fails.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {
    fun subscribeToTopic(topic: String): Task<Void> =
        Tasks.forException(IllegalStateException("Push messages are not available: topic $topic"))

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseMessaging()
    }
}
