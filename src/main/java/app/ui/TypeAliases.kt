package app.ui

// One type under the other names the code uses for it.
typealias XtreamUserInfo = AccountInfo
typealias M3uMeta = M3UMeta
typealias LiveChannel = Channel
typealias ParseResult = M3UMeta
typealias UrlResolver = M3uParser
typealias PlaylistContent = XtreamAllContent
typealias ChannelStore = PlaylistAdapter
typealias PlaylistClickHandler = PlaylistAdapter
typealias CategoryCheckItem = BouquetCategory
