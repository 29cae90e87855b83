/*
 * Binds the seven widgets of the contact-picker screen to the activity's fields by resource id
 * through ButterKnife's Finder, and unbinds them again. inject looks up each required view in
 * source and casts it to the type of its field. reset sets every one of those fields back to null,
 * so the activity keeps no view references after unbinding.
 */
package com.quaralia.taicang.actys;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class QD_ChoosePersonActivity$$ViewInjector<T extends QD_ChoosePersonActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent from
        // source, so every id used here must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.moa_chooseperson_back_tv, "field 'backTv'");
        target.backTv = finder.castView(view, R.id.moa_chooseperson_back_tv, "field 'backTv'");
        view = finder.findRequiredView(source, R.id.moa_chooseperson_checkall_tv, "field 'checkAllTv'");
        target.checkAllTv = finder.castView(view, R.id.moa_chooseperson_checkall_tv, "field 'checkAllTv'");
        view = finder.findRequiredView(source, R.id.moa_chooseperson_clear_tv, "field 'clearTv'");
        target.clearTv = finder.castView(view, R.id.moa_chooseperson_clear_tv, "field 'clearTv'");
        view = finder.findRequiredView(source, R.id.moa_chooseperson_opterator_iv, "field 'operatorIv'");
        target.operatorIv = finder.castView(view, R.id.moa_chooseperson_opterator_iv, "field 'operatorIv'");
        view = finder.findRequiredView(source, R.id.moa_chooseperson_listview, "field 'listView'");
        target.listView = finder.castView(view, R.id.moa_chooseperson_listview, "field 'listView'");
        view = finder.findRequiredView(source, R.id.moa_chooseperson_line, "field 'line'");
        // The line field is declared as a plain View, so the found view is stored without a cast.
        target.line = view;
        view = finder.findRequiredView(source, R.id.moa_chooseperson_bar, "field 'topBar'");
        target.topBar = finder.castView(view, R.id.moa_chooseperson_bar, "field 'topBar'");
    }

    @Override
    public void reset(T target) {
        target.backTv = null;
        target.checkAllTv = null;
        target.clearTv = null;
        target.operatorIv = null;
        target.listView = null;
        target.line = null;
        target.topBar = null;
    }
}
