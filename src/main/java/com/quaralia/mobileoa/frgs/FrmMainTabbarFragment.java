/*
 * Builds the bottom tab bar from a static array of tab models, one equal-width tab view per model.
 * onCreate refills that array, onCreateView turns each model into a tab, and onActivityCreated
 * selects the first tab on a fresh start. Every tap goes through selectTab, which marks the tapped
 * view selected and adds, shows or hides the child fragments in a single transaction.
 */
package com.quaralia.mobileoa.frgs;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.easeim.frgs.Ease_ChatHistoryFragment;
import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.model.FrmTabIconModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The main tab bar: the contacts tab, and the chat tab of the chat mode. A tap shows that tab's
 * fragment above the bar and hides the others.
 */
public class FrmMainTabbarFragment extends Fragment {
    /**
     * Static and public, so other code reads the tabs of the bar created last. It is filled once
     * at class load and again in each onCreate.
     */
    public static FrmTabIconModel[] tabModels = createTabModels();
    private LinearLayout bar;

    static FrmTabIconModel[] createTabModels() {
        List<FrmTabIconModel> tabs = new ArrayList<FrmTabIconModel>();
        tabs.add(new FrmTabIconModel("通讯录", R.drawable.img_tab_contacts, new FrmContactsFragment()));
        // The contacts tab is always index 0. Any mode other than 1 or 2 leaves that single tab,
        // so index 1 then does not exist.
        if (MOABaseInfo.isWxxEnable() == 1) {
            tabs.add(new FrmTabIconModel("消息", R.drawable.img_tab_chat, new IMChatFragment()));
        } else if (MOABaseInfo.isWxxEnable() == 2) {
            tabs.add(new FrmTabIconModel("消息", R.drawable.img_tab_chat, new Ease_ChatHistoryFragment()));
        }
        return tabs.toArray(new FrmTabIconModel[0]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each tab bar shows fragments of its own.
        tabModels = createTabModels();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frm_main_tabbar, container, false);
        bar = (LinearLayout) view.findViewById(R.id.frm_tab_bar);
        for (int i = 0; i < tabModels.length; i++) {
            final int index = i;
            TextView tab = new TextView(getActivity());
            tab.setText(tabModels[i].title);
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, tabModels[i].icon, 0, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the bar: with two tabs, each
            // gets half.
            bar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only on a first creation; when there is a saved state, no tab is selected here.
        if (savedInstanceState == null) {
            selectTab(0);
        }
    }

    public void selectTab(int index) {
        // bar is set in onCreateView, so selectTab must not run before the view exists.
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).setSelected(i == index);
        }
        // Each tab's fragment is added once and then shown or hidden, so that it keeps its views.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < tabModels.length; i++) {
            Fragment fragment = tabModels[i].fragment;
            // Example with two tabs: a first selectTab(1) adds chat and hides the already added
            // contacts; a later selectTab(0) shows contacts and hides chat. An index outside the
            // array selects no view and hides every added fragment.
            if (i == index && !fragment.isAdded()) transaction.add(R.id.frm_tab_content, fragment);
            else if (i == index) transaction.show(fragment);
            else if (fragment.isAdded()) transaction.hide(fragment);
        }
        transaction.commit();
    }
}
