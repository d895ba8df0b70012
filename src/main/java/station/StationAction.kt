package station

/** What choosing a station asks for: changing to it, or also playing it with the play bar open. */
enum class StationAction { CHANGE, PLAY }
