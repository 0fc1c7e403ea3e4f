package hlhj.fhp.burst.bean

import android.graphics.Bitmap
import java.io.Serializable

/** What the camera screen took: type 110 a video (path, first frame) or 120 a photo (bitmap). */
class TempBean(val type: Int, @Transient val bitmap: Bitmap, val path: String) : Serializable
