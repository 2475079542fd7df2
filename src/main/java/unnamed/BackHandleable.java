/*
 * Base for tab fragments with a fixed order: the view is inflated and bound, initView runs on the
 * fresh view, and lazyInit runs once on the first onResume. Back presses reach onBackPressed
 * through handleBackPressed, and both lifecycle getters return the fragment itself.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import butterknife.ButterKnife;

/**
 * Base of the home screen's tab fragments: onCreateView inflates getLayoutId(), binds the
 * ButterKnife views and handlers (the fragment's _ViewBinding) and runs initView(); lazyInit()
 * runs once, on the first resume. The host activity hands back presses to handleBackPressed().
 */
public abstract class BackHandleable extends Fragment {

    /**
     * Set before lazyInit runs and never reset, so lazyInit runs once per fragment instance, even
     * when the view is rebuilt later.
     */
    public boolean lazyInitDone;

    public abstract int getLayoutId();

    /** Runs once the views are bound. */
    public void initView() {
    }

    /** Runs once, when the fragment is first resumed (shown). */
    public void lazyInit() {
    }

    /** Returns whether the fragment handled the back press; false lets the activity handle it. */
    public boolean onBackPressed() {
        return false;
    }

    public boolean handleBackPressed() {
        return onBackPressed();
    }

    /** The owner whose DESTROYED state drops a request's callbacks: this fragment. */
    public LifecycleOwner bindToLifecycle() {
        return this;
    }

    public LifecycleOwner bindLifecycle() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binds before initView so that the @BindView fields are set when it runs.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!lazyInitDone) {
            lazyInitDone = true;
            lazyInit();
        }
    }
}
