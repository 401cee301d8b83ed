package app.ui

/** Replay list rows (HeaderItem, ProgramItem) share BaseStub as their type; ProgramItem wraps one ReplayProgram. */
typealias PlaybackItem = BaseStub
typealias ProgramInfo = ReplayProgram
