/*
 * Connects MOAMailDetailActivity's fields and click handlers to views in its layout. inject looks
 * each id up under source, casts the view to the field's type and assigns it. It then attaches
 * debouncing click listeners that call the activity's handler methods. reset nulls the fields
 * again. The activity's fields and handlers must therefore be visible to this package.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

/**
 * Binds the views of MOAMailDetailActivity and its @OnClick methods.
 */
public class MOAMailDetailActivity$$ViewInjector<T extends MOAMailDetailActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when an id is missing, so every id
        // here must exist in the layout.
        view = finder.findRequiredView(source, R.id.mail_detail_MailTitle, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.mail_detail_MailTitle, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.mail_detail_sendPersons, "field 'tvSenderName'");
        target.tvSenderName = finder.castView(view, R.id.mail_detail_sendPersons, "field 'tvSenderName'");
        view = finder.findRequiredView(source, R.id.mail_detaul_ll_misong, "field 'llSC'");
        target.llSC = finder.castView(view, R.id.mail_detaul_ll_misong, "field 'llSC'");
        view = finder.findRequiredView(source, R.id.mail_detail_receivePersons, "field 'tvReceiverName'");
        target.tvReceiverName = finder.castView(view, R.id.mail_detail_receivePersons, "field 'tvReceiverName'");
        view = finder.findRequiredView(source, R.id.mail_detail_chaosongPersons, "field 'tvCcName'");
        target.tvCcName = finder.castView(view, R.id.mail_detail_chaosongPersons, "field 'tvCcName'");
        view = finder.findRequiredView(source, R.id.mail_detail_llCC, "field 'llCC'");
        target.llCC = finder.castView(view, R.id.mail_detail_llCC, "field 'llCC'");
        view = finder.findRequiredView(source, R.id.mail_detail_misongPersons, "field 'tvScName'");
        target.tvScName = finder.castView(view, R.id.mail_detail_misongPersons, "field 'tvScName'");
        view = finder.findRequiredView(source, R.id.mail_detail_mailtime, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.mail_detail_mailtime, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.mail_detail_top_hidden, "field 'llTopHidden'");
        target.llTopHidden = finder.castView(view, R.id.mail_detail_top_hidden, "field 'llTopHidden'");
        view = finder.findRequiredView(source, R.id.tvTips, "field 'tvAttachTips'");
        target.tvAttachTips = finder.castView(view, R.id.tvTips, "field 'tvAttachTips'");
        // ivLeft, ivMiddle and mail_detail_btnHiddenInfo are each assigned to a field here and
        // also given a click handler further down.
        view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivAttach'");
        target.ivAttach = finder.castView(view, R.id.ivLeft, "field 'ivAttach'");
        view = finder.findRequiredView(source, R.id.ivMiddle, "field 'ivCollect'");
        target.ivCollect = finder.castView(view, R.id.ivMiddle, "field 'ivCollect'");
        view = finder.findRequiredView(source, R.id.mail_detail_btnHiddenInfo, "field 'btnHiddenInfo'");
        target.btnHiddenInfo = finder.castView(view, R.id.mail_detail_btnHiddenInfo, "field 'btnHiddenInfo'");
        view = finder.findRequiredView(source, R.id.mail_detail_webview, "field 'wvDetail'");
        target.wvDetail = finder.castView(view, R.id.mail_detail_webview, "field 'wvDetail'");
        // The same view is looked up a second time, this time with a method description for the
        // error message.
        view = finder.findRequiredView(source, R.id.mail_detail_btnHiddenInfo, "method 'onClickHiddenInfoBtn'");
        // DebouncingOnClickListener drops further clicks until its posted re-enable runs on the
        // main thread, so a quick double tap reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickHiddenInfoBtn();
            }
        });
        view = finder.findRequiredView(source, R.id.ivMiddle, "method 'onClickIvCollect'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickIvCollect();
            }
        });
        view = finder.findRequiredView(source, R.id.ivLeft, "method 'onClickAttachBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAttachBtn();
            }
        });
        // btnMore only gets a click handler; the activity holds no field for it.
        view = finder.findRequiredView(source, R.id.btnMore, "method 'onClickMoreBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMoreBtn();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.tvTitle = null;
        target.tvSenderName = null;
        target.llSC = null;
        target.tvReceiverName = null;
        target.tvCcName = null;
        target.llCC = null;
        target.tvScName = null;
        target.tvTime = null;
        target.llTopHidden = null;
        target.tvAttachTips = null;
        target.ivAttach = null;
        target.ivCollect = null;
        target.btnHiddenInfo = null;
        target.wvDetail = null;
    }
}
