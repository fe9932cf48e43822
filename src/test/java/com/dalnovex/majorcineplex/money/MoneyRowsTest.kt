/*
 * Binds single list rows of the money and profile screens on their own, without their screens, and
 * checks the text, visibility, backgrounds and click callbacks each row produces. Rows are
 * inflated into a detached LinearLayout of a BaseActivity, or built through their adapter's
 * createViewHolder and bindViewHolder. Listeners are anonymous objects that record each callback
 * in a list or variable, and the asserts compare those records in click order. Constant.lang is
 * reset to en after each test because the inbox test switches it to th.
 */
package com.dalnovex.majorcineplex.money

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.dalnovex.majorcineplex.AppTestRunner
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.adapter.ChallengeAdapter
import com.dalnovex.majorcineplex.adapter.MCashAdapter
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.listener.ChallengeItemClickedListener
import com.dalnovex.majorcineplex.listener.OnClickTicketListener
import com.dalnovex.majorcineplex.listener.OnInboxAdapterItemClickListener
import com.dalnovex.majorcineplex.model.ChallengeItem
import com.dalnovex.majorcineplex.model.MemberFriendModel
import com.dalnovex.majorcineplex.model.RechargeModel
import com.dalnovex.majorcineplex.model.response.InboxNotification
import com.dalnovex.majorcineplex.model.response.MCashResponseResult
import com.dalnovex.majorcineplex.utils.Constant
import com.dalnovex.majorcineplex.utils.extensions.showMyProfileFriendAvatar
import com.dalnovex.majorcineplex.view.viewholder.InboxViewHolder
import com.dalnovex.majorcineplex.view.viewholder.MCashTransferViewHolder
import com.dalnovex.majorcineplex.view.viewholder.MCashViewHolder
import com.dalnovex.majorcineplex.view.viewholder.RechargeViewHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class MoneyRowsTest {
    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    /**
     * Serves only as the parent for inflation and createViewHolder; rows are never attached to it,
     * which is why inflate passes false.
     */
    private val parent = LinearLayout(activity)

    @After
    fun tearDown() {
        Constant.lang = "en"
    }

    private fun inflate(layout: Int) = LayoutInflater.from(activity).inflate(layout, parent, false)
    /**
     * Lookup helpers used by every test; a missing id makes them throw and fail the test.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(id: Int) = findViewById<View>(id).visibility
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * A card fixture: every card has the same name prefix, balance and last-update timestamp and
     * differs only in number and in whether it is the default.
     */
    private fun card(no: String, default: Boolean) = MCashResponseResult().apply {
        name = "Gold $no"; strCardNo = no; strBalance = "1500"; isDefault = default; strLastUpdate = "2026-01-02 10:30:00" }

    @Test
    fun mcashRowsShowTheDefaultCardAndReportTheirClicksButNotADisabledTopUp() {
        val clicks = ArrayList<String>()
        val listener = object : MCashAdapter.OnMCashClickListener {
            override fun onAddNewCard() { clicks.add("add") }
            override fun onSetDefaultCard(cardNo: String?) { clicks.add("default $cardNo") }
            override fun onTranfer(item: MCashResponseResult) { clicks.add("transfer ${item.strCardNo}") }
            override fun onTopUp(position: Int) { clicks.add("top up $position") }
        }
        val holders = ArrayList<MCashViewHolder>()
        // Binds every position of an adapter holding the two cards. itemCount is one more than the
        // card list, because the last position is the add-card row (rows[2]). Holders from the
        // first call are reused on later calls, as a RecyclerView recycles them, so the disabled
        // pass checks that rebinding changes clicks and backgrounds. The off flag is passed to
        // both boolean parameters of MCashAdapter.
        fun rows(off: Boolean) = MCashAdapter(arrayListOf(card("111", true), card("222", false)), off, off, listener).let { adapter ->
            (0 until adapter.itemCount).map { (holders.getOrNull(it) ?: adapter.createViewHolder(parent, 0).also(holders::add)).apply { adapter.bindViewHolder(this, it) }.view } }

        val rows = rows(false)
        // The default card shows its "is default" label and hides the "set as default" action, and
        // the other card does the reverse.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(rows[0].shown(R.id.tv_is_default), rows[0].shown(R.id.tv_as_default)))
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(rows[1].shown(R.id.tv_is_default), rows[1].shown(R.id.tv_as_default)))
        // The balance string is shown as given, the card number gets a prefix, and the last-update
        // timestamp is reformatted day-first without seconds.
        assertEquals(listOf("1500", "Gold 111", "Card no. 111", "Last top up 02/01/2026 10:30"),
            listOf(R.id.tv_amount, R.id.tv_card_name, R.id.tv_card_no, R.id.tv_card_last_top_up).map { rows[0].text(it) })
        // The extra row hides the card layout and shows only the add-card layout.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(rows[2].shown(R.id.ll_cash_item), rows[2].shown(R.id.ll_add_card)))
        // Clicks on the second card report its number for default and transfer, and its adapter
        // position, 1, for top-up.
        listOf(R.id.tv_as_default, R.id.tv_my_mcash_transfer, R.id.tv_my_mcash_top_up).forEach { rows[1].click(it) }
        rows[2].click(R.id.ll_add_card)
        assertEquals(listOf("default 222", "transfer 222", "top up 1", "add"), clicks)

        clicks.clear()
        // With both flags true on the reused holders, top-up and transfer clicks report nothing,
        // top-up gets the disabled background, and the add-card layout is hidden.
        val disabled = rows(true)
        val topUp = disabled[1].findViewById<View>(R.id.tv_my_mcash_top_up)
        topUp.performClick()
        disabled[1].click(R.id.tv_my_mcash_transfer)
        // createdFromResId gives the drawable resource the background was loaded from.
        assertEquals(R.drawable.background_button_disable, shadowOf(topUp.background).createdFromResId)
        assertEquals(View.GONE, disabled[2].shown(R.id.ll_add_card))
        assertTrue(clicks.isEmpty())
    }

    @Test
    fun transferRowHighlightsOnlyTheSelectedCardAndReportsIt() {
        val row = inflate(R.layout.item_mcash_transfer)
        var clicked: MCashResponseResult? = null
        val holder = MCashTransferViewHolder(row, object : OnClickTicketListener {
            override fun onClickedItem(item: MCashResponseResult) { clicked = item }
        })
        val item = card("111", false)
        // Binding with 2 and 2 gives the selected colour; rebinding the same holder with 1 and 2
        // turns it white, so the colour is set again on every bind.
        holder.bindData(item, 2, 2)
        assertEquals(ContextCompat.getColor(activity, R.color.selected_m_cash_transfer), (row as CardView).cardBackgroundColor.defaultColor)
        // The balance string 1500 is shown with a thousands separator and a currency suffix as
        // 1,500 Baht.
        assertEquals(listOf("Gold 111", "Card no. 111", "1,500 Baht"),
            listOf(R.id.tv_transfer_m_cash_card_name, R.id.tv_transfer_m_cash_card_number, R.id.tv_transfer_m_cash_point).map { row.text(it) })
        holder.bindData(item, 1, 2)
        assertEquals(ContextCompat.getColor(activity, R.color.white), row.cardBackgroundColor.defaultColor)
        // The whole card is the click target and passes back the bound item.
        row.performClick()
        assertEquals(item, clicked)
    }

    @Test
    fun rechargeRowShowsTheAmountAndItsSelectedBackground() {
        val row = inflate(R.layout.item_recharge)
        val holder = RechargeViewHolder(row)
        // A money value of 1000 is shown as "+ 1,000", and selected switches to the selected
        // background and shows the selected image.
        holder.bindView(RechargeModel().apply { money = 1000; selected = true })
        assertEquals("+ 1,000", row.text(R.id.tv_recharge_money))
        assertEquals(R.drawable.bg_recharge_selected to View.VISIBLE, shadowOf(row.background).createdFromResId to row.shown(R.id.img_selected))
        // A fresh model that leaves selected unset reverts both the background and the image, so
        // each bind resets the state of the row's previous item.
        holder.bindView(RechargeModel().apply { money = 500 })
        assertEquals(R.drawable.bg_recharge_unselected to View.GONE, shadowOf(row.background).createdFromResId to row.shown(R.id.img_selected))
    }

    @Test
    fun inboxRowMarksUnreadShowsTheAppLanguageAndReportsItsPosition() {
        val row = inflate(R.layout.item_inbox)
        val clicks = ArrayList<Pair<Int, InboxNotification>>()
        val holder = InboxViewHolder(row, object : OnInboxAdapterItemClickListener {
            override fun onItemClickListener(position: Int, item: InboxNotification) { clicks.add(position to item) }
        })
        // Both English and Thai texts are filled, so the language switch shows on the same holder.
        val inbox = InboxNotification().apply {
            notification = InboxNotification.Notification().apply {
                titleEng = "Welcome"; messageEng = "Ready"; titleThai = "สวัสดี"; messageThai = "พร้อม"; createDate = "2026-12-01"
            }
        }
        holder.setInboxItem(3, inbox, activity)
        // In English the English title and message show, and the date-only createDate is
        // reformatted as day, short month name and year.
        assertEquals(listOf("Welcome", "Ready", "01 Dec 2026"), listOf(R.id.tv_title, R.id.tv_detail, R.id.tv_date).map { row.text(it) })
        assertEquals(View.VISIBLE, row.shown(R.id.iv_unread))

        // Switching Constant.lang to th selects the Thai fields on the next bind.
        Constant.lang = "th"
        inbox.isRead = true
        holder.setInboxItem(3, inbox, activity)
        assertEquals(listOf("สวัสดี", "พร้อม"), listOf(R.id.tv_title, R.id.tv_detail).map { row.text(it) })
        // A read item hides the unread marker with INVISIBLE rather than GONE, so the marker keeps
        // its space in the layout.
        assertEquals(View.INVISIBLE, row.shown(R.id.iv_unread))
        // A click reports the position given to setInboxItem, here 3, together with the item.
        row.performClick()
        assertEquals(listOf(3 to inbox), clicks)
    }

    @Test
    fun challengeRowShowsItsNameAndReportsItsClick() {
        val item = ChallengeItem().apply { name = "Somchai" }
        var clicked: Pair<ChallengeItem, Int>? = null
        val adapter = ChallengeAdapter(arrayListOf(item), object : ChallengeItemClickedListener {
            override fun onItemClick(item: ChallengeItem, position: Int) { clicked = item to position }
        })
        // The row is built through the adapter, and itemView is the holder's root view.
        val row = adapter.createViewHolder(parent, 0).apply { adapter.bindViewHolder(this, 0) }.itemView
        assertEquals("Somchai", row.text(R.id.actv_friend_name))
        row.performClick()
        // A click reports the item with its adapter position, 0.
        assertEquals(item to 0, clicked)
    }

    @Test
    fun friendsAvatarRowShowsAtMostItsCountOverlapped() {
        val row = LinearLayout(activity)
        val friends = ArrayList((1..5).map { MemberFriendModel().apply { friendName = "Friend $it" } })
        // Called twice with five friends, the row still ends with three children, so each call
        // replaces the earlier avatars and at most three are shown.
        row.showMyProfileFriendAvatar(friends)
        row.showMyProfileFriendAvatar(friends)
        val overlap = activity.resources.getDimensionPixelOffset(R.dimen._8sdp)
        // The first avatar keeps a zero left margin, and each later one gets a negative margin of
        // the _8sdp dimension, so the avatars overlap by that amount.
        assertEquals(listOf(0, -overlap, -overlap), (0 until row.childCount).map { (row.getChildAt(it).layoutParams as LinearLayout.LayoutParams).leftMargin })
        // Avatars in this row hide the friend's name.
        assertEquals(View.GONE, row.getChildAt(0).shown(R.id.actv_friend_name))
    }
}
