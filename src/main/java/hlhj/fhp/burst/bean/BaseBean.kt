package hlhj.fhp.burst.bean

/** A tip-off call's answer: code 1 for success. */
data class BaseBean(val code: Int = 0, val msg: String? = null)
