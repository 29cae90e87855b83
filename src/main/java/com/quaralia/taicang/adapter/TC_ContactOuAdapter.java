/*
 * Renders a mixed list of department rows and person rows, each row a string-keyed map, reusing
 * inflated row views through a holder kept in the view's tag. Department rows show the name with a
 * drill-in arrow. When QD_ChoosePersonActivity.isOutContact is set, a department for which the
 * action returns no users shows a check image instead of the arrow. Person rows show a name, the
 * department with an optional title, an avatar loaded by ImageLoader, and a check image driven by
 * the map's "check" entry. Callers swap the list with setData, which also refreshes the view.
 */
package com.quaralia.taicang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.core.utils.DensityUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.taicang.actys.QD_ChoosePersonActivity;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多层，组织机构列表展示
 * 
 */
public class TC_ContactOuAdapter extends BaseAdapter {
	/**
	 * Each map is one row, read by the keys "type", "OUName", "OUGuid", "DisplayName", "Title",
	 * "UserGuid" and "check"; setData and the constructor replace this reference rather than
	 * copying into it.
	 */
	public ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	Context context;
	MOAContactAction action;
	float deptPadding, userPadding;
	boolean isSingleChoose;
	ImageLoader imageLoader;
	/**
	 * While true, getView skips loading avatars for person rows, so that refreshing after a tap
	 * does not reload every head image.
	 */
	public boolean itemClickFlag = false;// 点击标记

	public TC_ContactOuAdapter(ArrayList<HashMap<String, Object>> data,
			Context context, MOAContactAction action) {
		mData = data;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// Padding is converted from 15 dp and 5 dp to pixels once here; department rows get the
		// larger vertical padding and person rows the smaller.
		deptPadding = DensityUtil.dip2px(this.context, 15f);
		userPadding = DensityUtil.dip2px(this.context, 5f);
		this.action = action;
	}

	public void setData(ArrayList<HashMap<String, Object>> data) {
		mData = data;
		this.notifyDataSetChanged();
	}

	/**
	 * Hiding the check image is applied only when a row view is first inflated, so it must be
	 * called before the list is drawn, and binding can still show the image for rows with a
	 * "check" entry.
	 */
	public void setSingleChoose() {
		isSingleChoose = true;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler mholder;
		LayoutInflater mInflater = LayoutInflater.from(context);
		// A recycled view may have shown the other row type before, which is why each binding
		// branch below sets the visibility of every child view it uses.
		if (convertView == null) {
			mholder = new ViewHodler();
			convertView = mInflater.inflate(
					R.layout.moa_contact_ou_adapter, null);
			mholder.tvTitle = (TextView) convertView
					.findViewById(R.id.dept_title);
			mholder.tvSubTitle = (TextView) convertView
					.findViewById(R.id.dept_subtitle);
			mholder.ivHead = (RoundedImageView) convertView
					.findViewById(R.id.dept_headImageView);
			mholder.ivArrow = (ImageView) convertView
					.findViewById(R.id.dept_arrow);
			mholder.ivCheck = (ImageView) convertView
					.findViewById(R.id.dept_check);
			if (isSingleChoose) {
				mholder.ivCheck.setVisibility(View.GONE);
			}
			convertView.setTag(mholder);
		} else {
			mholder = (ViewHodler) convertView.getTag();
		}

		HashMap<String, Object> map = mData.get(position);

		// Any other "type" value, including a missing one, is rendered as a person row.
		if ("ou".equals(map.get("type"))) {
			// 部门

			// 判断内部通讯录或外部通讯录，判断外部通讯录中是否有用户，没有用户则显示选择框
			if (QD_ChoosePersonActivity.isOutContact) {
				// The user lookup runs on every bind of this row; zero users makes the department
				// a selectable leaf with no arrow.
				if (action.getAllUserByOuGuid_email(map.get("OUGuid").toString()).size()==0) {
					mholder.tvSubTitle.setVisibility(View.GONE);
					mholder.tvTitle.setText(map.get("OUName").toString());
					mholder.ivHead.setVisibility(View.GONE);
					mholder.ivArrow.setVisibility(View.GONE);
					mholder.ivCheck.setVisibility(View.VISIBLE);
					convertView.setPadding(0, (int) deptPadding, 0,
							(int) deptPadding);
					// 判断是否设置check标识
					if (map.get("check") != null) {
						boolean check = (Boolean) map.get("check");
						mholder.ivCheck.setVisibility(View.VISIBLE);
						if (check) {
							mholder.ivCheck.setImageResource(R.drawable.moa_checked_btn);
						} else {
							mholder.ivCheck.setImageResource(R.drawable.moa_unchecked_btn);
						}
					} else {
						mholder.ivCheck.setVisibility(View.GONE);
					}
				} else {
					mholder.tvSubTitle.setVisibility(View.GONE);
					mholder.tvTitle.setText(map.get("OUName").toString());
					mholder.ivHead.setVisibility(View.GONE);
					mholder.ivArrow.setVisibility(View.VISIBLE);
					mholder.ivCheck.setVisibility(View.GONE);
					convertView.setPadding(0, (int) deptPadding, 0,
							(int) deptPadding);
				}
			}else {
				mholder.tvSubTitle.setVisibility(View.GONE);
				mholder.tvTitle.setText(map.get("OUName").toString());
				mholder.ivHead.setVisibility(View.GONE);
				mholder.ivArrow.setVisibility(View.VISIBLE);
				mholder.ivCheck.setVisibility(View.GONE);
				convertView.setPadding(0, (int) deptPadding, 0,
						(int) deptPadding);
			}

		} else {
			// 人员
			mholder.tvSubTitle.setVisibility(View.VISIBLE);
			mholder.ivHead.setVisibility(View.VISIBLE);
			mholder.ivArrow.setVisibility(View.GONE);
			convertView.setPadding(0, (int) userPadding, 0, (int) userPadding);
			if (map.get("DisplayName") != null) {
				mholder.tvTitle.setText(map.get("DisplayName").toString());
			}
			String title = map.get("Title") != null ? map.get("Title").toString() : null;
			// 设置职位
			if (map.get("OUName") != null) {
				// With OUName "Finance" and Title "Clerk" the subtitle reads "Finance:Clerk"; a
				// null or empty title gives just "Finance".
				if (title != null && !"".equals(title)) {
					mholder.tvSubTitle.setText(map.get("OUName").toString()
							+ ":" + title);
				} else {
					mholder.tvSubTitle.setText(map.get("OUName").toString());
				}
			}
			// 设置头像
			if (map.get("UserGuid") != null && !itemClickFlag) {
				//点击联系人自己的时候不要刷新头像
				String url = MOACommonAction.getRealPhotoUrl(map.get("UserGuid")
						.toString());
				// The URL comes from the user GUID, and img_man_head_bg is the fallback image
				// passed in the loader options.
				imageLoader.displayImage(url, mholder.ivHead, FrmAction
						.getImageLoaderOptions(0, R.drawable.img_man_head_bg,
								true, true));
			}
			// 判断是否设置check标识
			if (map.get("check") != null) {
				boolean check = (Boolean) map.get("check");
				mholder.ivCheck.setVisibility(View.VISIBLE);
				if (check) {
					mholder.ivCheck.setImageResource(R.drawable.moa_checked_btn);
				} else {
					mholder.ivCheck
							.setImageResource(R.drawable.moa_unchecked_btn);
				}
			} else {
				mholder.ivCheck.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * Caches the five child views of one row so findViewById runs only when the row is inflated.
	 */
	class ViewHodler {

		TextView tvTitle;

		TextView tvSubTitle;

		RoundedImageView ivHead;

		ImageView ivArrow;

		ImageView ivCheck;

	}
}
