package app.ui

/** The screen a helper works for: every caller hands it one of the app's activities. */
typealias ActivityHolder = BaseActivity
