package hlhj.fhp.burst

import com.pelnelix.ventures.config.TMServerConfig

/** Addresses of the tip-off calls on the app's server. */
object Contents {
    val PUBLIC_URL: String
        get() = TMServerConfig.BASE_URL
    const val QNVIDEO = "/burst/getQnToken"
    const val PUB_STORY = "/burst/publish"
}
