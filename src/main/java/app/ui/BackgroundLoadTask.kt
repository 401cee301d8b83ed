/*
 * Suspends the caller until the given job completes by joining it.
 */
package app.ui

import kotlinx.coroutines.Job

internal suspend fun backgroundLoadTask(m3uLoadJob: Job) { m3uLoadJob.join() }
