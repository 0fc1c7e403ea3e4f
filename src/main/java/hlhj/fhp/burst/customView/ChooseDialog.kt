package hlhj.fhp.burst.customView

import android.app.AlertDialog
import android.content.Context

/** Asks how to add media: take it with the camera, pick pictures or pick a video. */
class ChooseDialog(context: Context, private val listener: OnChooseCommitListener) {

    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setItems(arrayOf("拍摄", "图片", "视频")) { _, which ->
            when (which) {
                0 -> listener.shoot()
                1 -> listener.img()
                else -> listener.video()
            }
        }
        .create()

    fun show() = dialog.show()

    interface OnChooseCommitListener {
        fun shoot()
        fun img()
        fun video()
    }
}
