/*
 * Fills a view group with overlapping avatar images for lists of friends or recommended users.
 * Three wrappers convert their model lists into FriendGoWith entries and pass them to
 * showFriendsAvatar with a cap of 5 or 3. showFriendsAvatar clears the group, inflates one avatar
 * item per entry up to the cap, and loads each image with Glide using the same placeholder and
 * error drawable.
 */
package com.dalnovex.majorcineplex.utils.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.model.MemberFriendModel
import com.dalnovex.majorcineplex.model.MemberProfileModel
import com.dalnovex.majorcineplex.model.RecommendUser
import com.dalnovex.majorcineplex.model.response.FriendGoWith
import java.util.ArrayList

fun ViewGroup.showFriendsAvatar(maxCount: Int, friendsList: ArrayList<FriendGoWith>?) {
    // Existing children are cleared first, so a null or empty list leaves the group empty.
    this.removeAllViews()
    friendsList?.forEachIndexed { index, friendGoWith ->
        if (index < maxCount) {
            val inflater = LayoutInflater.from(context)
            // The view is inflated without a parent, so it gets this group's default layout params
            // when it is added below.
            val view = inflater.inflate(R.layout.item_contact_avatar, null)
            val txtFriendName: TextView? = view?.findViewById(R.id.actv_friend_name)
            txtFriendName?.visibility = View.GONE
            val imgFriend: ImageView? = view?.findViewById(R.id.img_friend_image)
            val options: RequestOptions = RequestOptions()
                .placeholder(R.drawable.ic_seat_select_non_login)
                .error(R.drawable.ic_seat_select_non_login)
            Glide.with(this)
                .load(friendGoWith.iconUrl)
                .apply(options)
                .into(imgFriend!!)
            this.addView(view)

            // Overlap every avatar after the first one
            if (index > 0) {
                // The cast works only when the group produces LinearLayout params. The negative
                // left margin pulls each later avatar over the previous one by _8sdp.
                val params = view.layoutParams as LinearLayout.LayoutParams
                params.setMargins(
                    -resources.getDimensionPixelOffset(R.dimen._8sdp),
                    0, 0, 0
                )
                view.layoutParams = params
            }
        }
    }
}

fun ViewGroup.showFriendsProfileAvatar(friendsProfileList: ArrayList<MemberProfileModel>?) {
    val friendGoWithList = arrayListOf<FriendGoWith>()
    friendsProfileList?.forEach { profileModel ->
        friendGoWithList.add(
            FriendGoWith().initData(
                profileModel.userName,
                profileModel.memberId,
                profileModel.profileModel?.avatarUrl
            )
        )
    }
    // Shows at most 5 avatars; a null input list still clears the group through the empty list.
    this.showFriendsAvatar(5, friendGoWithList)
}

fun ViewGroup.showRecommendedFriendAvatar(recommendList: ArrayList<RecommendUser>?) {
    val friendGoWithList = arrayListOf<FriendGoWith>()
    recommendList?.forEach { recommendUser ->
        friendGoWithList.add(
            FriendGoWith().initData(
                recommendUser.userName,
                recommendUser.memberId,
                recommendUser.userAvatar
            )
        )
    }
    this.showFriendsAvatar(5, friendGoWithList)
}

fun ViewGroup.showMyProfileFriendAvatar(friendList: ArrayList<MemberFriendModel>?) {
    val friendGoWithList = arrayListOf<FriendGoWith>()
    friendList?.forEach { memberFriendModel ->
        friendGoWithList.add(
            FriendGoWith().initData(
                memberFriendModel.friendName, memberFriendModel.friendMemberId, memberFriendModel.friendAvatarUrl
            )
        )
    }
    // This profile view caps the row at 3 avatars instead of 5.
    this.showFriendsAvatar(3, friendGoWithList)
}
