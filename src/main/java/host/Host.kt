package host

/**
 * What hosts a hero slide; the slide reports to its callback.
 */
interface Host {

    interface Callback<VM>
}
