package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.zcw.togglebutton.ToggleButton;

public class MOAScheduleEditActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAScheduleEditActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the layout, and castView fails when
        // the view has another type. The quoted text names the field in that error.
        view = (View) finder.findRequiredView(source, R.id.etSubject, "field 'etSubject'");
        target.etSubject = (EditText) finder.castView(view, R.id.etSubject, "field 'etSubject'");
        view = (View) finder.findRequiredView(source, R.id.etLocation, "field 'etLocation'");
        target.etLocation = (EditText) finder.castView(view, R.id.etLocation, "field 'etLocation'");
        view = (View) finder.findRequiredView(source, R.id.tvStartTime, "field 'tvStartTime'");
        target.tvStartTime = (TextView) finder.castView(view, R.id.tvStartTime, "field 'tvStartTime'");
        view = (View) finder.findRequiredView(source, R.id.tvEndTime, "field 'tvEndTime'");
        target.tvEndTime = (TextView) finder.castView(view, R.id.tvEndTime, "field 'tvEndTime'");
        view = (View) finder.findRequiredView(source, R.id.tvNoticeTime, "field 'tvNoticeTime'");
        target.tvNoticeTime = (TextView) finder.castView(view, R.id.tvNoticeTime, "field 'tvNoticeTime'");
        view = (View) finder.findRequiredView(source, R.id.etContent, "field 'etContent'");
        target.etContent = (EditText) finder.castView(view, R.id.etContent, "field 'etContent'");
        view = (View) finder.findRequiredView(source, R.id.tvImportance_low, "field 'tvImportance_low'");
        target.tvImportance_low = (TextView) finder.castView(view, R.id.tvImportance_low, "field 'tvImportance_low'");
        view = (View) finder.findRequiredView(source, R.id.tvImportance_middle, "field 'tvImportance_middle'");
        target.tvImportance_middle = (TextView) finder.castView(view, R.id.tvImportance_middle, "field 'tvImportance_middle'");
        view = (View) finder.findRequiredView(source, R.id.tvImportance_high, "field 'tvImportance_high'");
        target.tvImportance_high = (TextView) finder.castView(view, R.id.tvImportance_high, "field 'tvImportance_high'");
        view = (View) finder.findRequiredView(source, R.id.tbNotice, "field 'tbNotice'");
        target.tbNotice = (ToggleButton) finder.castView(view, R.id.tbNotice, "field 'tbNotice'");
        view = (View) finder.findRequiredView(source, R.id.ivLine1, "field 'ivLine1'");
        target.ivLine1 = (ImageView) finder.castView(view, R.id.ivLine1, "field 'ivLine1'");
        view = (View) finder.findRequiredView(source, R.id.tvNoticeText, "field 'tvNoticeText'");
        target.tvNoticeText = (TextView) finder.castView(view, R.id.tvNoticeText, "field 'tvNoticeText'");
        view = (View) finder.findRequiredView(source, R.id.tvNoticeMobileText, "field 'tvNoticeMobileText'");
        target.tvNoticeMobileText = (TextView) finder.castView(view, R.id.tvNoticeMobileText, "field 'tvNoticeMobileText'");
        view = (View) finder.findRequiredView(source, R.id.ivLine2, "field 'ivLine2'");
        target.ivLine2 = (ImageView) finder.castView(view, R.id.ivLine2, "field 'ivLine2'");
        view = (View) finder.findRequiredView(source, R.id.etNoticeMobile, "field 'etNoticeMobile'");
        target.etNoticeMobile = (EditText) finder.castView(view, R.id.etNoticeMobile, "field 'etNoticeMobile'");
        view = (View) finder.findRequiredView(source, R.id.tv_private, "field 'tv_private'");
        target.tv_private = (TextView) finder.castView(view, R.id.tv_private, "field 'tv_private'");
        view = (View) finder.findRequiredView(source, R.id.tv_protect, "field 'tv_protect'");
        target.tv_protect = (TextView) finder.castView(view, R.id.tv_protect, "field 'tv_protect'");
        view = (View) finder.findRequiredView(source, R.id.tv_public, "field 'tv_public'");
        target.tv_public = (TextView) finder.castView(view, R.id.tv_public, "field 'tv_public'");
        view = (View) finder.findRequiredView(source, R.id.ll1, "field 'll1'");
        target.ll1 = (RelativeLayout) finder.castView(view, R.id.ll1, "field 'll1'");
    }

    /**
     * Clears every bound field so that the target no longer holds the views after reset. The two
     * views looked up in onCreate are not touched.
     */
    @Override public void reset(T target) {
        target.etSubject = null;
        target.etLocation = null;
        target.tvStartTime = null;
        target.tvEndTime = null;
        target.tvNoticeTime = null;
        target.etContent = null;
        target.tvImportance_low = null;
        target.tvImportance_middle = null;
        target.tvImportance_high = null;
        target.tbNotice = null;
        target.ivLine1 = null;
        target.tvNoticeText = null;
        target.tvNoticeMobileText = null;
        target.ivLine2 = null;
        target.etNoticeMobile = null;
        target.tv_private = null;
        target.tv_protect = null;
        target.tv_public = null;
        target.ll1 = null;
    }
}
