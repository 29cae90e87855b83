package com.quaralia.frame.core.controls.model;

import android.app.Fragment;

/**
 * One tab of the main tab bar: its title, its icon and the fragment it shows.
 */
public class FrmTabIconModel {
    public String title;
    public int icon;
    public Fragment fragment;

    public FrmTabIconModel(String title, int icon, Fragment fragment) {
        this.title = title;
        this.icon = icon;
        this.fragment = fragment;
    }
}
