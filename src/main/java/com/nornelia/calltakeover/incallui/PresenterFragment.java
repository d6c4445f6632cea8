package com.nornelia.calltakeover.incallui;

import android.app.Fragment;
import android.os.Bundle;

/**
 * A fragment driven by a presenter: the presenter is made in onCreate, gets the fragment's UI once
 * the host activity is created, and lets go of it when the fragment is destroyed.
 */
public abstract class PresenterFragment<P extends PresenterFragment.Presenter<U>, U> extends Fragment {

    public interface Presenter<U> {
        void onUiReady(U ui);

        void onUiUnready(U ui);
    }

    private P presenter;

    public abstract P createPresenter();

    public abstract U getUi();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.onUiReady(getUi());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onUiUnready(getUi());
    }
}
