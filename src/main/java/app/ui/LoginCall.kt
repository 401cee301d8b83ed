package app.ui

/** Calls the login endpoint of the holder's API service. */
suspend fun LoginCall(holder: ActivationDialog) =
    holder.apiService.login()
