/*
 * Fragment version of the base frame. onCreateView inflates frm_base_layout, wires the navigation
 * bar's back and right actions to hooks a subclass can override, and keeps the progress and
 * loading views. setLayout later fills the content area. Every other member reads rootView, so
 * none of them may be called before onCreateView has run.
 */
package com.quaralia.mobileoa.actys;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.NbBar;

/**
 * Base of the tab fragments: the same frame as MOABaseActivity, inside the fragment.
 */
public class MOABaseFragment extends Fragment {
    private NbBar nbBar;
    private View rootView;
    private View progress;
    private View loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frm_base_layout, container, false);
        nbBar = new NbBar(rootView);
        progress = rootView.findViewById(R.id.baseProgress);
        loading = rootView.findViewById(R.id.baseLoading);
        nbBar.setActions(new Runnable() {
            @Override
            public void run() {
                onNBBack();
            }
        }, new Runnable() {
            @Override
            public void run() {
                onNBRight();
            }
        });
        return rootView;
    }

    /** Shows the layout below the navigation bar and binds its views. */
    public void setLayout(int layoutId) {
        // The content view is looked up on each call rather than kept, and it is cleared first, so
        // a second setLayout replaces the earlier layout instead of stacking under it.
        ViewGroup content = (ViewGroup) rootView.findViewById(R.id.baseContent);
        content.removeAllViews();
        getActivity().getLayoutInflater().inflate(layoutId, content, true);
        // A fragment is not a view, so ButterKnife is given rootView as the place to search.
        ButterKnife.inject(this, rootView);
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public NbBar getNbBar() {
        return nbBar;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Empty here, so back on the bar does nothing until a subclass overrides it.
     */
    public void onNBBack() {
    }

    public void onNBRight() {
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }
}
