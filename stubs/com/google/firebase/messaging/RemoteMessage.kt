// Stand-in for Firebase Messaging's RemoteMessage (not served): the data of one push message.
package com.google.firebase.messaging

/**
 * Only the data map exists here; Firebase's RemoteMessage also carries the sender, message id and
 * notification.
 */
class RemoteMessage(val data: Map<String, String>)
