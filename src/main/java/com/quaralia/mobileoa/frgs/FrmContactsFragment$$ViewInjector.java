/*
 * Binds the target's lv field to the required view with id R.id.lv from the given source, and sets
 * that field back to null on reset.
 */
package com.quaralia.mobileoa.frgs;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class FrmContactsFragment$$ViewInjector<T extends FrmContactsFragment> implements ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
		target.lv = finder.castView(view, R.id.lv, "field 'lv'");
	}

	@Override
	public void reset(T target) {
		target.lv = null;
	}
}
