/*
 * Shared stateless button listener that dismisses its dialog on any click.
 */
package com.elnorex.tourismus.livedata.padding

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
