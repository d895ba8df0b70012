package herostate

/**
 * What the hero shows, from the player's state and what is on air.
 */
enum class HeroState {
    /** The player has not been read yet. */
    STATE_UNKNOWN,
    /** The station plays, with a track on air. */
    STATE_ONE,
    /** The station is stopped or paused. */
    STATE_TWO,
    /** The station plays, with no track on air: the scheduled show. */
    STATE_THREE,
    /** The player failed. */
    STATE_FOUR,
    /** An on-demand item or show plays. */
    STATE_FIVE,
    /** An on-demand item or show is paused. */
    STATE_SIX
}
