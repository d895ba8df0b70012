package player;

/**
 * Stand-in for the media player SDK (the engine can't run here): something the player can play,
 * a station, an on-demand episode or a scheduled show.
 */
public interface PlayableItem {

    String getTitle();

    String getImageUrl();

    default String getImageErrorUrl() {
        return null;
    }

    default Integer getImageErrorRes() {
        return null;
    }

    /** The item's length; 0 for live radio or when unknown. */
    default long getDurationMs() {
        return 0;
    }

    /** Whether this is live radio or an on-demand item. */
    default SourceType getSourceType() {
        return SourceType.IP_OD;
    }

    /** Plays this item. */
    default void open() {
        MediaPlayer.INSTANCE.play(this);
    }
}
