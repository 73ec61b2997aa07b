/*
 * Dialog click listener that ignores every click, so the dialog's own dismissal is the only
 * effect.
 */
package com.elnorex.tourismus.purchase

import android.content.DialogInterface

internal object NoOpDialogClickListener : android.content.DialogInterface.OnClickListener {
    override
    fun onClick(
            dialog: DialogInterface,
            which: Int
    ) {
        // Do nothing
    }
}
