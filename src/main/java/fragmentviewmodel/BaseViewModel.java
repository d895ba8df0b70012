package fragmentviewmodel;

import viewmodel.AIMViewModel;

/**
 * A fragment view model with its view: attach(view) runs onAttach(); when the view is gone,
 * onDetach() runs, the view is dropped, then onDetached(). Written in Java so that Kotlin
 * subclasses read the view both as view and as getView().
 */
public abstract class BaseViewModel<V> extends AIMViewModel {

    private V view;

    public V getView() {
        return view;
    }

    public void attach(V view) {
        this.view = view;
        onAttach();
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void onDetached() {
    }

    @Override
    public void clearState() {
        if (view == null) return;
        onDetach();
        view = null;
        onDetached();
    }

    public interface View<VM> {
        void attachTo(VM vm);
    }

    public interface BaseView<VM> {
        void setViewModel(VM vm);
    }
}
