package hlhj.fhp.burst.customView

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A plain waiting spinner while a tip-off is sent. */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
    }
}
