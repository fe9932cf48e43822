/*
 * Builds the app's alert dialogs on an AndroidX AlertDialog.Builder. It offers a plain message
 * with an OK button, a message that closes itself after two seconds, and two dialogs that can't be
 * cancelled and whose buttons report to a DialogButtonClickListener. Button handlers are set after
 * show(), because getButton returns the buttons only once the dialog exists. Each handler
 * dismisses the dialog before calling the listener.
 */
package com.dalnovex.majorcineplex.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.listener.DialogButtonClickListener

object DialogUtils {
    /**
     * How long the toast-like dialog stays up before the delayed task closes it: 2000 ms.
     */
    private const val TOAST_DIALOG_MILLIS = 2000L

    fun showMessageDialog(context: Context?, message: String?) {
        // A null context returns quietly, so no dialog appears and nothing fails.
        context ?: return
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.ok_text, null)
            .show()
    }

    /** A message that closes by itself, like a toast. */
    fun showToastDialog(context: Context?, message: String?) {
        context ?: return
        val dialog = AlertDialog.Builder(context).setMessage(message).show()
        // The task runs on the main looper. The isShowing check skips a dialog the user already
        // closed.
        Handler(Looper.getMainLooper()).postDelayed({ if (dialog.isShowing) dialog.dismiss() }, TOAST_DIALOG_MILLIS)
    }

    /**
     * If no message is given, it defaults to the no-connection string.
     */
    fun showRetryDialog(
        context: Context,
        message: String = context.getString(R.string.no_internet_connection),
        listener: DialogButtonClickListener
    ) {
        // Because the dialog can't be cancelled, back presses and outside taps can't close it, so
        // it ends only through one of the two buttons. The null handlers are replaced below.
        val dialog = AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.retry, null)
            .setNegativeButton(R.string.close_action, null)
            .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            dialog.dismiss()
            listener.onPositiveButtonClicked(dialog)
        }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            dialog.dismiss()
            listener.onNegativeButtonClicked(dialog)
        }
    }

    /**
     * Same pattern as the retry dialog, but with a title and only an OK button.
     */
    fun createDialogError(context: Context, title: String, message: String, listener: DialogButtonClickListener) {
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok_text, null)
            .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            dialog.dismiss()
            listener.onPositiveButtonClicked(dialog)
        }
    }
}
