/*
 * Drives three payment list adapters on a Robolectric activity and checks what their rows show and
 * what tapping them does. Each test assigns activity first, since every helper reads it. show()
 * attaches the adapter to a RecyclerView, sets that as the activity's content, and lays it out at
 * a fixed size so that view holders get bound. row() fetches a bound row, inner() reaches into a
 * row's nested rv_item_payment list, and text() reads a TextView, so assertions go from list to
 * row to nested row to text. Each tap is followed by opened() or startedNext to see which screen
 * was started.
 */
package com.dalnovex.majorcineplex.payments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.account.ServerBacked
import com.dalnovex.majorcineplex.adapter.PaymentCardListAdapter
import com.dalnovex.majorcineplex.adapter.PaymentMethodSection
import com.dalnovex.majorcineplex.adapter.PaymentMethodsTypeAdapter
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.listener.CreditCardItemClickedListener
import com.dalnovex.majorcineplex.listener.PaymentItemClickedListener
import com.dalnovex.majorcineplex.listener.PaymentMethodsSelectedListener
import com.dalnovex.majorcineplex.model.*
import com.dalnovex.majorcineplex.model.PaymentMethodType.*
import com.dalnovex.majorcineplex.model.response.PaymentCardModel
import com.dalnovex.majorcineplex.payment.ABAPaymentWebViewActivity
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PaymentMethodListsTest : ServerBacked() {
    private lateinit var activity: BaseActivity
    /**
     * This is a getter, so the cast is made against whatever activity holds when it is read. Only
     * typeList reads it, and only the first test calls typeList, after payFor has set activity.
     */
    private val listener get() = activity as PaymentMethodsSelectedListener

    /**
     * Robolectric's nextStartedActivity takes the oldest started intent off the shadow's queue, so
     * each call sees a new start, or null when none is left. substringAfterLast drops any package
     * part, leaving a bare class name such as CreditCardPaymentWebViewActivity.
     */
    private fun opened() = shadowOf(activity).nextStartedActivity?.component?.shortClassName?.substringAfterLast('.')

    /**
     * methodType stores the enum's value, not the enum itself. code stays null unless it is given,
     * as for TrueMoney and SCB Easy.
     */
    private fun method(type: PaymentMethodType, name: String, code: PaymentMethodTypeCode? = null) =
        PaymentMethodItem().apply { methodType = type.value; title = name; methodTypeCode = code }

    private fun show(adapter: RecyclerView.Adapter<*>) = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        this.adapter = adapter
        activity.setContentView(this)
        // Without this exact measure and layout pass no view holders would exist, and row() would
        // fail on its !!. The 4000 pixel height leaves room for the few rows these lists have.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView
    /**
     * With the default NO_ID the view itself is read as a TextView, as for the add-card row;
     * otherwise the child with that id is read. A view of any other type fails the cast.
     */
    private fun View.text(id: Int = View.NO_ID) = (if (id == View.NO_ID) this else findViewById<View>(id)).let { (it as TextView).text.toString() }
    private fun View.inner(position: Int) = findViewById<RecyclerView>(R.id.rv_item_payment)!!.row(position)

    /**
     * The list holds one credit/debit entry and three methods of two types, with the two online
     * banking entries split by an e-wallet. The first test expects these to fold into one row per
     * type.
     */
    private fun typeList(isUseKOnline: Boolean) = show(PaymentMethodsTypeAdapter(activity, listener, arrayListOf(
        PaymentMethodCreditCardItem().apply { methodType = CREDIT_DEBIT.value; this.isUseKOnline = isUseKOnline },
        method(ONLINE_BANKING, "K PLUS", PaymentMethodTypeCode.K_PLUS), method(E_WALLET, "TrueMoney"), method(ONLINE_BANKING, "SCB Easy")
    )).apply {
        // This is set after the adapter is built. The second card has isAddedType, and its row's
        // label switches between the add-new-card and K Online texts with isUseKOnline.
        storedCardsList = arrayListOf(PaymentCardModel().apply { cardNumber = "**** 1111"; ownerName = "DARA SOK" },
            PaymentCardModel().apply { isAddedType = true })
    })

    @Test
    fun eachTypeIsListedOnceAndTheScreenOpensTheCardPageForCardsAndTheBankPageForOnlineBanking() {
        activity = payFor("B5")
        val list = typeList(isUseKOnline = false)
        // Four entries give three rows, one per payment type.
        assertEquals(3, list.adapter!!.itemCount)
        val (cards, banking, wallets) = (0..2).map { list.row(it) }
        assertEquals(listOf(activity.getString(R.string.payment_credit_debit_button_text), "Online Banking", "E-Wallet"),
            listOf(cards, banking, wallets).map { it.text(R.id.actv_payment_method_item_header) })
        // inner(1) is the isAddedType card, and it is read without an id because the row is itself
        // the text view.
        assertEquals(listOf("**** 1111", "DARA SOK", activity.getString(R.string.payment_add_new_card_text)), listOf(
            cards.inner(0).text(R.id.actv_credit_debit_number), cards.inner(0).text(R.id.actv_credit_debit_owner_name), cards.inner(1).text()))
        assertEquals(listOf("K PLUS", "SCB Easy"), (0..1).map { banking.inner(it).text(R.id.actv_payment_method_item) })

        // opened() is called right after each click and consumes the intent, so each result
        // belongs to one click. Both card rows open the card page, and the K PLUS row starts
        // nothing.
        val pages = listOf(cards.inner(0), cards.inner(1), banking.inner(0)).map { it.performClick(); opened() }
        assertEquals(listOf("CreditCardPaymentWebViewActivity", "CreditCardPaymentWebViewActivity", null), pages)
        wallets.inner(0).performClick()
        // The class is compared by its full name, unlike opened(), which keeps only the last
        // segment.
        assertEquals(ABAPaymentWebViewActivity::class.java.name, activity.startedNext().component!!.className)

        // A second list replaces the first as the content view. Row 0 is again the card type, and
        // inner(1) is its isAddedType entry.
        val kOnline = typeList(isUseKOnline = true).row(0).inner(1)
        assertEquals(activity.getString(R.string.payment_k_online_card_text), kOnline.text())
        kOnline.performClick()
        assertEquals("CreditCardPaymentWebViewActivity", opened())
    }

    @Test
    fun sectionsShowTheirHeaderAndItems() {
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val events = ArrayList<String>()
        // The flat positions are: 0, the first header; 1, K PLUS; 2, the second section's header;
        // 3, TrueMoney. The second section has a null title and no click listener.
        val list = show(SectionedRecyclerViewAdapter().apply {
            addSection(PaymentMethodSection("Online Banking", arrayListOf(method(ONLINE_BANKING, "K PLUS", PaymentMethodTypeCode.K_PLUS)),
                object : PaymentItemClickedListener { override fun onItemClick(tag: String?, item: Any?, position: Int?) { events.add((item as PaymentMethodItem).title!!) } }))
            addSection(PaymentMethodSection(null, arrayListOf(method(E_WALLET, "TrueMoney"))))
        })
        // Even positions are headers and odd ones are items only because each section holds one
        // item. The null title shows as an empty string.
        assertEquals(listOf("Online Banking", "K PLUS", "", "TrueMoney"), (0..3).map { list.row(it).text(
            if (it % 2 == 0) R.id.actv_payment_method_item_header else R.id.actv_payment_method_item) })
        list.row(1).performClick()
        // Row 3 belongs to the section built without a listener, so this click records nothing and
        // events keeps only K PLUS.
        list.row(3).performClick()
        assertEquals(listOf("K PLUS"), events)
    }

    @Test
    fun storedCardRowsShowTheirCardAndReportTheTappedCardOrAdd() {
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val events = ArrayList<String>()
        val list = show(PaymentCardListAdapter(arrayListOf(PaymentCardModel().apply { cardNumber = "**** 1111"; ownerName = "DARA SOK" },
            PaymentCardModel().apply { cardNumber = "**** 2222"; ownerName = "SOK DARA"; isSelected = true }, PaymentCardModel().apply { isAddedType = true }),
            object : CreditCardItemClickedListener {
                override fun onCreditCardClicked(card: PaymentCardModel, position: Int) { events.add("${card.cardNumber} at $position") }
                override fun onAddCreditCardClicked() { events.add("add") }
            }))
        // The third value for each card tells whether the selected marker is hidden: true for the
        // first card and false for the selected second card. Row 2 is left out because it is the
        // add entry.
        assertEquals(listOf("**** 1111", "DARA SOK", true, "**** 2222", "SOK DARA", false), (0..1).map { list.row(it) }.flatMap { listOf(it.text(R.id.actv_credit_debit_number),
            it.text(R.id.actv_credit_debit_owner_name), it.findViewById<View>(R.id.crv_item_selected).visibility == View.GONE) })
        (0..2).forEach { list.row(it).performClick() }
        assertEquals(listOf("**** 1111 at 0", "**** 2222 at 1", "add"), events)
    }
}
