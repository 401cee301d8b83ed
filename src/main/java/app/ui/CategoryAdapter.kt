package app.ui

/** The category lists' adapter, named CategoryAdapter by the holders it creates. */
typealias CategoryAdapter = MainListAdapter
