package hlhj.fhp.burst

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/** Files of the tip-off screen. */
object FileUtil {

    /** Writes the picture as a JPEG into the app's cache and returns the file. */
    @JvmStatic
    fun createImageFile(bitmap: Bitmap, context: Context): File {
        val file = File(context.cacheDir, "burst_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }
}
