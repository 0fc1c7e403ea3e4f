/*
 * Offers two text choices, photo and video, in a vertical list built in code, and starts the
 * matching camera intent with its own request code. onActivityResult turns a successful capture
 * into a TempBean on the default EventBus. It finishes in every case, so a cancelled or failed
 * capture closes the screen without an event. The video branch relies on videoFile, which the
 * video choice sets before starting its intent.
 */
package hlhj.fhp.burst.activitys

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.provider.MediaStore
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import hlhj.fhp.burst.base.BaseAty
import hlhj.fhp.burst.bean.TempBean
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * Takes a photo or a video with the camera app and posts it as a TempBean (120 photo with its
 * picture, 110 video with its path and first frame) for the tip-off screen, then closes.
 */
class CameraAty : BaseAty() {

    private val takePhoto = 1
    private val takeVideo = 2
    private lateinit var videoFile: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val choices = LinearLayout(this)
        choices.orientation = LinearLayout.VERTICAL
        choices.addView(choice("拍照") {
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), takePhoto)
        })
        choices.addView(choice("录像") {
            // Uses the external cache when there is one, else the internal cache; the millisecond
            // name gives each recording its own file.
            videoFile = File(externalCacheDir ?: cacheDir, "burst_${System.currentTimeMillis()}.mp4")
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws; the camera app writes through the granted uri.
            val output = FileProvider.getUriForFile(this, "$packageName.provider", videoFile)
            startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), takeVideo)
        })
        setContentView(choices)
    }

    private fun choice(text: String, action: () -> Unit): TextView {
        val view = TextView(this)
        view.text = text
        view.setPadding(48, 36, 48, 36)
        view.setOnClickListener { action() }
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == takePhoto) {
                // Without EXTRA_OUTPUT the camera app returns only a small bitmap in the data
                // extra, and a missing one posts nothing.
                val photo = data?.extras?.get("data") as Bitmap?
                if (photo != null) {
                    EventBus.getDefault().post(TempBean(120, photo, ""))
                }
            } else if (requestCode == takeVideo) {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(videoFile.path)
                // frameAtTime picks a representative frame of the saved video; if none can be
                // read, no event is posted.
                val frame = retriever.frameAtTime
                if (frame != null) {
                    EventBus.getDefault().post(TempBean(110, frame, videoFile.path))
                }
            }
        }
        finish()
    }
}
