package player;

/**
 * Stand-in for the media player SDK's player (the engine can't run here). One interface serves the
 * SDK's player families: the current service and progress read as properties or as getters, and
 * the listener families are all {@link PlayerListener}.
 */
public interface Player {

    PlayableItem getCurrentService();

    PlayerSource getCurrentSource();

    State getState();

    /** Progress through the current item, in percent. */
    int getProgress();

    long getDurationMs();

    long getPositionMs();

    void play(PlayableItem item);

    /** Queues the item so that play resumes with it, without starting it. */
    void prepare(PlayableItem item);

    void pause();

    void stop();

    void seek(long positionMs);

    void addListener(PlayerListener listener);

    void removeListener(PlayerListener listener);

    default void addServiceListener(PlayerListener listener) {
        addListener(listener);
    }

    default void removeServiceListener(PlayerListener listener) {
        removeListener(listener);
    }

    default void addPlayerListener(PlayerListener listener) {
        addListener(listener);
    }

    default void removePlayerListener(PlayerListener listener) {
        removeListener(listener);
    }

    default void addEventListener(PlayerListener listener) {
        addListener(listener);
    }

    default void removeEventListener(PlayerListener listener) {
        removeListener(listener);
    }

    enum State { STOPPED, BUFFERING, PLAYING, PAUSED, ERROR }
}
