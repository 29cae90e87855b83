/*
 * Connects MOAMailEditActivity's six view fields and three click handlers to its layout. inject
 * finds, casts and assigns each view, then sets debouncing listeners that call the activity's
 * chooser and add-attachment methods. reset clears the six fields.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

/**
 * Binds the views of MOAMailEditActivity and its @OnClick methods.
 */
public class MOAMailEditActivity$$ViewInjector<T extends MOAMailEditActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tbNotice, "field 'tbNotice'");
        target.tbNotice = finder.castView(view, R.id.tbNotice, "field 'tbNotice'");
        view = finder.findRequiredView(source, R.id.etSubject, "field 'etSubject'");
        target.etSubject = finder.castView(view, R.id.etSubject, "field 'etSubject'");
        view = finder.findRequiredView(source, R.id.tvAddAttachTips, "field 'tvAddAttachTips'");
        target.tvAddAttachTips = finder.castView(view, R.id.tvAddAttachTips, "field 'tvAddAttachTips'");
        view = finder.findRequiredView(source, R.id.etContent, "field 'etContent'");
        target.etContent = finder.castView(view, R.id.etContent, "field 'etContent'");
        view = finder.findRequiredView(source, R.id.etReceiver, "field 'etReceiver'");
        target.etReceiver = finder.castView(view, R.id.etReceiver, "field 'etReceiver'");
        view = finder.findRequiredView(source, R.id.etCC, "field 'etCC'");
        target.etCC = finder.castView(view, R.id.etCC, "field 'etCC'");
        // etReceiver and etCC are both fields and click targets; a click on either runs the
        // activity's chooser method for that field.
        view = finder.findRequiredView(source, R.id.etReceiver, "method 'onClickChooseReceiver'");
        // The debouncing listener drops repeat clicks until its re-enable runs on the main thread,
        // so a fast double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickChooseReceiver();
            }
        });
        view = finder.findRequiredView(source, R.id.etCC, "method 'onClickChooseCC'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickChooseCC();
            }
        });
        // rlAddAttach has no field; only its click is bound.
        view = finder.findRequiredView(source, R.id.rlAddAttach, "method 'onClickAddAttach'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAddAttach();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.tbNotice = null;
        target.etSubject = null;
        target.tvAddAttachTips = null;
        target.etContent = null;
        target.etReceiver = null;
        target.etCC = null;
    }
}
