package hlhj.fhp.burst.base

import android.view.View
import com.pelnelix.ventures.base.TMActivity
import hlhj.fhp.burst.customView.ChooseDialog

/**
 * Base of the tip-off screens. A screen that takes media (a ChooseDialog.OnChooseCommitListener)
 * opens the choice of camera, pictures or video from its add tile (android:onClick="onAddClick").
 */
open class BaseAty : TMActivity() {

    fun onAddClick(view: View) {
        if (this is ChooseDialog.OnChooseCommitListener) {
            ChooseDialog(this, this).show()
        }
    }
}
