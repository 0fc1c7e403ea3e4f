package hlhj.fhp.burst.activitys

import com.google.gson.JsonObject
import com.pelnelix.ventures.api.callback.RxStringCallback
import com.pelnelix.ventures.tools.GsonUtil

/**
 * The answer of a file uploaded to the app's server: its address goes to the picture list, or to
 * the video (video_v) or its thumbnail (video_i), then the screen checks whether all are up.
 */
class LocalUploadListener(private val aty: ToBurstAty, private val kind: String) : RxStringCallback() {

    override fun onNext(tag: Any?, json: String?) {
        val answer = GsonUtil.gson.fromJson(json, JsonObject::class.java)
        if (answer.get("code").asInt != 200) {
            return
        }
        report(aty, kind, answer.getAsJsonObject("data").get("url").asString)
    }

    override fun onError(tag: Any?, e: Throwable?) {
        e?.printStackTrace()
    }

    override fun onCancel(tag: Any?, e: Throwable?) {
    }
}

/** Puts an uploaded address where the screen expects it and checks the upload. */
internal fun report(aty: ToBurstAty, kind: String, url: String) {
    when (kind) {
        "video_v" -> aty.tempVideoV = url
        "video_i" -> aty.tempVideoI = url
        else -> aty.tempAlreadyUploadPic.add(url)
    }
    aty.checkUpload(aty.tempAlreadyUploadPic, kind)
}
