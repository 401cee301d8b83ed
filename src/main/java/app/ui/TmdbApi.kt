package app.ui

/**
 * The TMDB API base address every TMDB call is built on. One setting changes it: the system
 * property "tmdb.base_url" (e.g. a stand-in server's ".../3"); without it, the public API.
 */
object TmdbApi {
    const val DEFAULT_BASE_URL = "https://api.themoviedb.org/3"

    @JvmStatic
    val BASE_URL: String
        get() = System.getProperty("tmdb.base_url")?.takeIf { it.isNotBlank() }?.trimEnd('/') ?: DEFAULT_BASE_URL
}
