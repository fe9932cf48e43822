/*
 * Turns text edits and editor actions into callbacks on one optional OnQueryTextListener, which is
 * set after construction. The watcher passes the whole current text after every change. Any editor
 * action, whatever its id or key event, submits the current text.
 */
package com.dalnovex.majorcineplex.view.custom

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** An edit field that reports its text as typed and when the keyboard's action submits it. */
class EditTextViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    /**
     * Both callbacks return whether the event was handled. Only the submit result goes back to the
     * editor.
     */
    interface OnQueryTextListener {
        fun onQueryTextChange(newText: String): Boolean
        fun onQueryTextSubmit(query: String): Boolean
    }

    private var queryTextListener: OnQueryTextListener? = null

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                queryTextListener?.onQueryTextChange(s.toString())
            }
        })
        // With no listener this returns false, so the editor's default action still runs.
        setOnEditorActionListener { _, _, _ -> queryTextListener?.onQueryTextSubmit(text.toString()) ?: false }
    }

    fun setOnQueryTextListener(listener: OnQueryTextListener?) {
        queryTextListener = listener
    }
}
