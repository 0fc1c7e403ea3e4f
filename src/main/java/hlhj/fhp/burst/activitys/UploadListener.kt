package hlhj.fhp.burst.activitys

import android.os.Handler
import android.os.Looper
import com.google.gson.internal.LinkedTreeMap
import com.pelnelix.ventures.model.TMUploadUtil

/** The result of a file uploaded to OSS under fileName, reported on the main thread. */
class UploadListener(
    private val aty: ToBurstAty,
    private val dataMap: LinkedTreeMap<String, Any>,
    private val fileName: String,
    private val kind: String
) : TMUploadUtil.OnUploadListener {

    override fun onSuccess(url: String) {
        Handler(Looper.getMainLooper()).post { report(aty, kind, url) }
    }

    override fun onFailure(e: Exception) {
        e.printStackTrace()
    }
}
