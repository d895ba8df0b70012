package player;

/**
 * Stand-in for the media player SDK's listeners; each caller overrides the callbacks it needs.
 */
public interface PlayerListener {

    default void onItemChanged(PlayableItem item) {
    }

    default void onServiceChanged(PlayableItem service) {
    }

    default void onServiceUpdated(PlayableItem update) {
    }

    default void onServiceInfoUpdated(PlayableItem info) {
    }

    default void onEvent(PlayableItem event) {
    }

    default void onSourceChanged(PlayerSource source) {
    }

    default void onStateChanged(PlayerStateEvent event) {
    }

    default void onServiceStateChanged(Player.State state) {
    }

    default void onPlayerEvent(PlayerEvent e) {
    }

    default void playerEventReceived(PlayerEvent evt) {
    }
}
