package metadata

import share.ShareType

/**
 * An action offered with a hero's metadata, with its icon and title.
 */
class HeroAction(val iconRes: Int, val title: String, val type: ShareType, val action: () -> Unit)
