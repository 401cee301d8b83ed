package app.ui

import kotlinx.coroutines.Job

/** Holds the running sleep-timer job of the live screen, so a new timer or its end can stop it. */
object NetworkCheck {
    var job: Job? = null
}
