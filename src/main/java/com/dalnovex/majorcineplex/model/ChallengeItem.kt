/*
 * A challenge's name and image URL, as ChallengeItemClickedListener hands it over.
 */
package com.dalnovex.majorcineplex.model

class ChallengeItem {
    var name: String? = null
    var imageUrl: String? = null
}
