/*
 * Callbacks for a dialog's positive and negative buttons; each receives the AlertDialog.
 */
package com.dalnovex.majorcineplex.listener

import androidx.appcompat.app.AlertDialog

interface DialogButtonClickListener {
    fun onPositiveButtonClicked(alertDialog: AlertDialog)
    fun onNegativeButtonClicked(alertDialog: AlertDialog)
}
