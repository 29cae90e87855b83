package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.NbBar;

/**
 * Base of the app's screens: frm_base_layout gives the navigation bar, the content set by
 * setLayout, and the progress and loading views.
 */
public class MOABaseActivity extends Activity {
    private NbBar nbBar;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_base_layout);
        rootView = findViewById(R.id.baseRoot);
        nbBar = new NbBar(rootView);
        nbBar.nbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNBBack();
            }
        });
        View.OnClickListener right = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNBRight();
            }
        };
        nbBar.nbRight.setOnClickListener(right);
        nbBar.nbRightText.setOnClickListener(right);
    }

    /** Shows the layout below the navigation bar and binds its views. */
    public void setLayout(int layoutId) {
        getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.baseContent), true);
        ButterKnife.inject(this);
    }

    /** Shows a view built in code below the navigation bar. */
    public void setLayout(View view) {
        ((ViewGroup) findViewById(R.id.baseContent)).addView(view);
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

    public void showProgress() {
        findViewById(R.id.baseProgress).setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        findViewById(R.id.baseProgress).setVisibility(View.GONE);
    }

    public void showLoading() {
        findViewById(R.id.baseLoading).setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        findViewById(R.id.baseLoading).setVisibility(View.GONE);
    }
}
