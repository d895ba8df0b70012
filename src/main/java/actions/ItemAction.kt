package actions

/**
 * What an item's or hero's menu button asks for.
 */
enum class ItemAction { SHARE, MORE, MORE_INFO }
