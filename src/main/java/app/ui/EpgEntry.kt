package app.ui

/** Other names the EPG helpers use for one programme. */
typealias EpgEntry = EPGProgram
typealias EpgProgram = EPGProgram
