package ts

typealias HeroIconColor = theme.ThemeColor
