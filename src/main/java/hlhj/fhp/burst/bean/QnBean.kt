package hlhj.fhp.burst.bean

/** The video upload token's answer: code 1 with the token, upload address and CDN. */
data class QnBean(val code: Int = 0, val data: Data = Data()) {
    data class Data(val token: String = "", val url: String = "", val cdn: String = "")
}
