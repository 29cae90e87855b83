package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.NbBar;

/**
 * Base of the app's screens: frm_base_layout gives the navigation bar, the content set by
 * setLayout, and the progress and loading views.
 */
public class MOABaseActivity extends Activity {
    private NbBar nbBar;
    private View rootView;
    /** The frame's own views, kept since a fragment's frame inside this one has the same ids. */
    private ViewGroup content;
    private View progress;
    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_base_layout);
        rootView = findViewById(R.id.baseRoot);
        content = (ViewGroup) findViewById(R.id.baseContent);
        progress = findViewById(R.id.baseProgress);
        loading = findViewById(R.id.baseLoading);
        nbBar = new NbBar(rootView);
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
    }

    /** Shows the layout below the navigation bar and binds its views. */
    public void setLayout(int layoutId) {
        getLayoutInflater().inflate(layoutId, content, true);
        ButterKnife.inject(this);
    }

    /** Shows a view built in code below the navigation bar. */
    public void setLayout(View view) {
        content.addView(view);
    }

    public NbBar getNbBar() {
        return nbBar;
    }

    public View getRootView() {
        return rootView;
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public void onNBBack() {
        finish();
    }

    public void onNBRight() {
    }

    /** Closes the screen with RESULT_OK when the server's reply is a success; FrmTaskDealFlow tells a failure. */
    public void finishOnSuccess(Object reply) {
        new FrmTaskDealFlow(this, (JsonObject) reply, new FrmTaskDealFlow.BusinessOperation() {
            @Override
            public void deal() {
                setResult(RESULT_OK);
                finish();
            }
        }, null, null, null).dealFlow();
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
