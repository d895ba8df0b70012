package hero

/**
 * Holds the actions interface that hero view models report to.
 */
abstract class ViewModelBase {

    interface BaseActions<VM>
}
