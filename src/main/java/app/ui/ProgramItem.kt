/*
 * Wraps one program's info as an entry in a PlaybackItem list.
 */
package app.ui

data class ProgramItem(
    val program: ProgramInfo
) : PlaybackItem() {
    override fun toString(): String {
        return "Prog(program=$program)"
    }
}
