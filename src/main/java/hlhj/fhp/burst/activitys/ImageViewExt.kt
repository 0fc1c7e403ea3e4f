package hlhj.fhp.burst.activitys

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.io.File

/** Shows a picture from an address, corners rounded by radius pixels (0 for none). */
fun ImageView.loadImage(url: String, context: Context, radius: Float, scaleType: ImageView.ScaleType) {
    this.scaleType = scaleType
    Glide.with(context).load(url).apply(options(radius)).into(this)
}

/** Shows a picture from a file path, corners rounded by radius pixels (0 for none). */
fun ImageView.loadFileImage(path: String, context: Context, radius: Float, scaleType: ImageView.ScaleType) {
    this.scaleType = scaleType
    Glide.with(context).load(File(path)).apply(options(radius)).into(this)
}

private fun options(radius: Float): RequestOptions =
    if (radius > 0) RequestOptions().transform(RoundedCorners(radius.toInt())) else RequestOptions()
