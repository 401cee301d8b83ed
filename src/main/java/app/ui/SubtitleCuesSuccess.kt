/*
 * Gives the successful subtitle fetch result a shorter top-level name.
 */
package app.ui


typealias SubtitleCuesSuccess = SubtitleFetcher.FetchResult.Success
