package app.functions

/** The choice callback of a single-choice chip group (SizeOptionClickListener). */
fun interface ActionCallback {
    fun invoke(value: Int)
}
