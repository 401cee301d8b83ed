package app.ui

/** The live screen's programme list: ProgramListAdapter's EPG mode, fed through [ProgramListAdapter.source]. */
typealias EpgAdapter = ProgramListAdapter
