package app.function

/** A callback with no argument (SubtitleSettingsApplier: the subtitle settings dialog's OK). */
interface UnitCallback : () -> Any?
