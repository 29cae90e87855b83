/*
 * Adapter for a letter-sorted people list. Each row reuses moa_contact_ou_adapter with the arrow
 * and check hidden, shows the name and title, and loads the photo through the shared ImageLoader.
 * updateListView swaps in the whole list and redraws, and getPositionForSection finds the first
 * row for a letter.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.mobileoa.model.MOASortModel;

import java.util.List;

/**
 * The people list sorted by letter.
 */
public class MOASortAdapter extends BaseAdapter {
    private List<MOASortModel> list;
    private final Context context;

    public MOASortAdapter(Context context, List<MOASortModel> list) {
        this.context = context;
        this.list = list;
    }

    public void updateListView(List<MOASortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** The first row whose sort letter is the given one, -1 when none. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            // section is compared as a char code, so 'B' (66) matches a row whose sort letters
            // start with B. Each row's sort letters must be non-empty, since charAt(0) is read.
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across updateListView.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.moa_contact_ou_adapter, parent, false);
            // These are hidden only on inflate; a recycled convertView comes from this adapter and
            // already has them hidden.
            convertView.findViewById(R.id.dept_arrow).setVisibility(View.GONE);
            convertView.findViewById(R.id.dept_check).setVisibility(View.GONE);
        }
        MOASortModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.dept_title)).setText(model.getName());
        ((TextView) convertView.findViewById(R.id.dept_subtitle)).setText(model.getTitle());
        ImageLoader.getInstance().displayImage(model.photoUrl, (ImageView) convertView.findViewById(R.id.dept_headImageView),
                FrmAction.getImageLoaderOptions(0, R.drawable.img_man_head_bg, true, true));
        return convertView;
    }
}
