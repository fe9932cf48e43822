/*
 * A read flag plus a nested message whose title and body come in Thai and English pairs; every
 * text field may be null.
 */
package com.dalnovex.majorcineplex.model.response

/** A message in the member's inbox. */
class InboxNotification {
    var isRead: Boolean = false
    var notification: Notification? = null

    class Notification {
        var titleThai: String? = null
        var messageThai: String? = null
        var titleEng: String? = null
        var messageEng: String? = null
        var createDate: String? = null
    }
}
