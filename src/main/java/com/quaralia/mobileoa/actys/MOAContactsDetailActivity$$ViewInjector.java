/*
 * Connects the seventeen view fields of MOAContactsDetailActivity to views in its layout. inject
 * finds each id under source, casts the view to the field's type and assigns it straight to the
 * activity's field. reset sets the same seventeen fields back to null. No click handlers are bound
 * here.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

/**
 * Binds the views of MOAContactsDetailActivity.
 */
public class MOAContactsDetailActivity$$ViewInjector<T extends MOAContactsDetailActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent, so each
        // of these ids must exist in the layout given to the activity.
        view = finder.findRequiredView(source, R.id.moa_contact_detail_header_backbtn, "field 'backBtn'");
        // castView casts to the declared type of backBtn, inferred from the assignment, and a view
        // of another type fails here.
        target.backBtn = finder.castView(view, R.id.moa_contact_detail_header_backbtn, "field 'backBtn'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_header_headImageView, "field 'headIv'");
        target.headIv = finder.castView(view, R.id.moa_contact_detail_header_headImageView, "field 'headIv'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_header_name, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.moa_contact_detail_header_name, "field 'nameTv'");
        // From here the text fields of the detail body are bound: department, title, sex, mobile,
        // short number, home phone and mail.
        view = finder.findRequiredView(source, R.id.moa_contact_detail_deptname, "field 'deptTv'");
        target.deptTv = finder.castView(view, R.id.moa_contact_detail_deptname, "field 'deptTv'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_title, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.moa_contact_detail_title, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_sex, "field 'sexTv'");
        target.sexTv = finder.castView(view, R.id.moa_contact_detail_sex, "field 'sexTv'");
        // The id spelled moa_contact_detail_moible is bound to mobileTv and must match the
        // layout's spelling.
        view = finder.findRequiredView(source, R.id.moa_contact_detail_moible, "field 'mobileTv'");
        target.mobileTv = finder.castView(view, R.id.moa_contact_detail_moible, "field 'mobileTv'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_office_shortNo, "field 'officeShortNoTv'");
        target.officeShortNoTv = finder.castView(view, R.id.moa_contact_detail_office_shortNo, "field 'officeShortNoTv'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_home_phone, "field 'homePhoneTv'");
        target.homePhoneTv = finder.castView(view, R.id.moa_contact_detail_home_phone, "field 'homePhoneTv'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_mail, "field 'mailTv'");
        target.mailTv = finder.castView(view, R.id.moa_contact_detail_mail, "field 'mailTv'");
        // The header's collection, micro message and OA mail views are bound only as fields; no
        // listener is attached to them here.
        view = finder.findRequiredView(source, R.id.moa_contact_detail_header_collection, "field 'collectionView'");
        target.collectionView = finder.castView(view, R.id.moa_contact_detail_header_collection, "field 'collectionView'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_header_micro_message, "field 'microMessageView'");
        target.microMessageView = finder.castView(view, R.id.moa_contact_detail_header_micro_message, "field 'microMessageView'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_header_oa_mail, "field 'oaMailView'");
        target.oaMailView = finder.castView(view, R.id.moa_contact_detail_header_oa_mail, "field 'oaMailView'");
        // The four call buttons are likewise only assigned, without listeners.
        view = finder.findRequiredView(source, R.id.moa_contact_detail_moible_call, "field 'mobileCallBtn'");
        target.mobileCallBtn = finder.castView(view, R.id.moa_contact_detail_moible_call, "field 'mobileCallBtn'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_work_call, "field 'officeCallBtn'");
        target.officeCallBtn = finder.castView(view, R.id.moa_contact_detail_work_call, "field 'officeCallBtn'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_homephone_call, "field 'homePhoneCallBtn'");
        target.homePhoneCallBtn = finder.castView(view, R.id.moa_contact_detail_homephone_call, "field 'homePhoneCallBtn'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_mail_call, "field 'mailBtn'");
        target.mailBtn = finder.castView(view, R.id.moa_contact_detail_mail_call, "field 'mailBtn'");
    }

    @Override
    public void reset(T target) {
        target.backBtn = null;
        target.headIv = null;
        target.nameTv = null;
        target.deptTv = null;
        target.titleTv = null;
        target.sexTv = null;
        target.mobileTv = null;
        target.officeShortNoTv = null;
        target.homePhoneTv = null;
        target.mailTv = null;
        target.collectionView = null;
        target.microMessageView = null;
        target.oaMailView = null;
        target.mobileCallBtn = null;
        target.officeCallBtn = null;
        target.homePhoneCallBtn = null;
        target.mailBtn = null;
    }
}
