package cast

/**
 * Stand-in for Google Cast, which can't be had here: there is no cast device, so there is nothing
 * to connect to or to cast. The screens that show a cast button add the members they call.
 */
object CastManager
