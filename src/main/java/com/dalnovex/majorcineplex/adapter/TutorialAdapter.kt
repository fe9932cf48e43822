/*
 * Builds the pages of a ViewPager from a list of TutorialItem, choosing a layout by position.
 * Position 4 gets a sign-up page: a poster background whose URL comes from shared preferences,
 * buttons to sign in, create an account or log in with Facebook, and a nested pager of four
 * placeholder pages run by a second instance of this same adapter. Every other position shows the
 * item's image, title and description. On both layouts the done button appears only on the last
 * position and passes that page's item to the click listener. Each page view is added to the
 * container when created, removed in destroyItem, and is itself the key matched in
 * isViewFromObject.
 */
package com.dalnovex.majorcineplex.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.login.LoginManager
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.features.login.LoginActivity
import com.dalnovex.majorcineplex.features.tutorial.CreateAccountActivity
import com.dalnovex.majorcineplex.features.tutorial.TutorialActivity
import com.dalnovex.majorcineplex.listener.CustomItemClickListener
import com.dalnovex.majorcineplex.model.TutorialItem
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.SharedPreferenceHelper
import me.relex.circleindicator.CircleIndicator

class TutorialAdapter(private val context: Context, private val items: List<TutorialItem>, private val itemClickListener: CustomItemClickListener<TutorialItem>) : PagerAdapter(){


    override fun getCount(): Int {
        return items.size
    }

    @SuppressLint("SetTextI18n")
    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        // The special page is tied to index 4, not to items.size. With five items, position 4 is
        // also the last page, so its done button shows. With four or fewer items this branch never
        // runs.
        return if(position == 4) {
            val inflater = LayoutInflater.from(context)
            val layout = inflater.inflate(R.layout.item_tutorial2, collection, false) as ViewGroup

            val desc = layout.findViewById<TextView>(R.id.tv_tutorial)
            val title = layout.findViewById<TextView>(R.id.tv_tutorial_title)
            val done = layout.findViewById<FrameLayout>(R.id.fl_done)
            val item = items[position]

            // view pager
            val viewPager = layout.findViewById<ViewPager>(R.id.viewpager2)
            val indicator = layout.findViewById<CircleIndicator>(R.id.indicator2)

            // setup button
            val createAccount = layout.findViewById<CardView>(la.majorplatinumcineplex.android.R.id.ll_create_account)
            val loginFacebook = layout.findViewById<CardView>(R.id.ll_login_facebook)
            val tvSignIn = layout.findViewById<TextView>(R.id.tv_sign_in)
            // If the context is a TutorialActivity, sign-in clears its firstLaunch flag. It then
            // opens LoginActivity and finishes the host. The cast needs the context to be an
            // AppCompatActivity; any other context throws ClassCastException here.
            tvSignIn.setOnClickListener {
                (context as? TutorialActivity)?.mSharedPreference?.firstLaunch = false
                val intent = Intent(context, LoginActivity::class.java)
                (context as AppCompatActivity).startActivity(intent)
                context.finish()
            }
            val ivBackground = layout.findViewById<ImageView>(R.id.iv_bg_all_movie)
            // The item's image is the placeholder shown while the preference URL loads.
            Glide.with(context)
                    .load(SharedPreferenceHelper.getInstance(context).posterInitUrl)
                    .apply(RequestOptions().placeholder(item.img))
                    .into(ivBackground)

            // The result comes back to the host's onActivityResult under REQUEST_CREATE_ACCOUNT.
            createAccount.setOnClickListener {
                val intent = Intent(context, CreateAccountActivity::class.java)
                (context as AppCompatActivity).startActivityForResult(intent, TutorialActivity.REQUEST_CREATE_ACCOUNT)
            }

            // Facebook login starts only when the context is a TutorialActivity; in any other host
            // the tap does nothing.
            loginFacebook.setOnClickListener {
                if(context is TutorialActivity){
                    LoginManager.getInstance().logInWithReadPermissions(context, Constant.FACEBOOK_PERMISSIONS)
                }
            }

            // The inner pager gets four pages with empty text and a click listener that ignores
            // clicks. It opens on its last page, index 3, before the indicator is attached so the
            // indicator starts on that page.
            val innerTutorialItems: MutableList<TutorialItem> = ArrayList()
            innerTutorialItems.add(TutorialItem(1, R.drawable.tutorial_app, "", ""))
            innerTutorialItems.add(TutorialItem(2, R.drawable.tutorial_app, "", ""))
            innerTutorialItems.add(TutorialItem(3, R.drawable.tutorial_app, "", ""))
            innerTutorialItems.add(TutorialItem(4, R.drawable.tutorial_app, "", ""))
            // The inner adapter holds four items, so its own position-4 branch is never reached
            // and nesting stops at one level. Its done button appears only on index 3, and tapping
            // it goes to the empty listener.
            viewPager.adapter = TutorialAdapter(context, innerTutorialItems, object : CustomItemClickListener<TutorialItem> {
                override fun onClick(item: TutorialItem) {
                }
            })
            viewPager.currentItem = 3
            indicator.setViewPager(viewPager)

            desc.text = item.desc
            title.text = item.title
            // Shown only on the final page. For example, with size 5 that is position 4.
            if (position == items.size-1) {
                done.visibility = View.VISIBLE
            }

            done.setOnClickListener {
                itemClickListener.onClick(item)
            }
            // The layout was inflated with attachToRoot false, so it must be added here.
            // destroyItem removes this same view.
            collection.addView(layout)
            layout
        } else {
            val inflater = LayoutInflater.from(context)
            val layout = inflater.inflate(R.layout.item_tutorial, collection, false) as ViewGroup

            val image = layout.findViewById<ImageView>(R.id.iv_tutorial)
            val desc = layout.findViewById<TextView>(R.id.tv_tutorial)
            val title = layout.findViewById<TextView>(R.id.tv_tutorial_title)
            val done = layout.findViewById<FrameLayout>(R.id.fl_done)
            val item = items[position]

            // Glide loads the item's drawable into the page image.
            Glide.with(context)
                    .load(item.img)
                    .into(image)

            desc.text = item.desc
            title.text = item.title
            if (position == items.size-1) {
                done.visibility = View.VISIBLE
            }

            done.setOnClickListener {
                itemClickListener.onClick(item)
            }
            collection.addView(layout)
            layout
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the layout that instantiateItem returned, so it can be removed directly.
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The page key is the view itself, so identity comparison is enough.
        return view === obj
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Every page reports an empty title.
        return ""
    }
}
