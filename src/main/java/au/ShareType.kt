package au

enum class ShareType { SHARE, LINK }
