package base;

import metadata.HeroInfo;
import viewmodel.AIMViewModel;

/**
 * A view model with one attached party, its view and listener at once: read as getView(),
 * getAttachedView(), listener() and context(). Written in Java so that Kotlin subclasses read the
 * view as the property view, or declare a private view of their own.
 */
public abstract class BaseViewModel<T> extends AIMViewModel {

    private T attached;

    public T getView() {
        return attached;
    }

    public void setView(T view) {
        attached = view;
    }

    public T getAttachedView() {
        return attached;
    }

    public T listener() {
        return attached;
    }

    public void setListener(T listener) {
        attached = listener;
    }

    public T context() {
        return attached;
    }

    /** The hero metadata this view model shows, if any. */
    public HeroInfo getHeroInfo() {
        return null;
    }

    /** Called when the attached view is gone, before it is dropped. */
    public void onViewDestroyed() {
    }

    @Override
    public void clearState() {
        onViewDestroyed();
        attached = null;
    }

    public interface Listener<VM> {
    }

    public interface View<VM> {
        void bindViewModel(VM vm);
    }

    public interface ViewContract<VM> {
        void attachNavigator(VM vm);
    }
}
