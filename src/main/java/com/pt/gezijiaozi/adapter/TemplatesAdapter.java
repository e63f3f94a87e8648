/*
 * Feeds a list of TemplatesModel entries to an Android list or grid, one thumbnail per row. Each
 * new row inflates templates_item once and keeps its ImageView in a ViewHolder tag, so recycled
 * rows skip findViewById. Each row asks ImageManager2 to show the entry's thumbnail, with
 * camera_default as the placeholder. The list starts empty and settList replaces it wholesale.
 */
package com.pt.gezijiaozi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pt.gezijiaozi.Model.TemplatesModel;
import com.pt.gezijiaozi.R;
import com.pt.gezijiaozi.util.ImageManager2;

import java.util.ArrayList;
import java.util.List;

public class TemplatesAdapter extends BaseAdapter {
	private Context mContext;
	private List<TemplatesModel> tList = new ArrayList<TemplatesModel>();

	public TemplatesAdapter(Context c) {
		mContext = c;
	}

	@Override
	public int getCount() {
		return tList.size();
	}

	@Override
	public TemplatesModel getItem(int position) {
		return tList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the model, not the position, so an item keeps its id when the list is
		// reordered.
		return tList.get(position).getId();
	}

	public List<TemplatesModel> gettList() {
		return tList;
	}

	public void settList(List<TemplatesModel> tList) {
		// Only the reference is swapped; nothing here refreshes the view, so callers still need
		// notifyDataSetChanged.
		this.tList = tList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.templates_item, parent, false);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_templates);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TemplatesModel t = tList.get(position);
		// A null entry leaves a recycled row showing whatever image it held before.
		if (t != null) {
			ImageManager2.from(mContext).displayImage(viewHolder.imageView,
					"assest://" + t.getImage_thumb(),
					R.drawable.camera_default, 100, 100);
		}
		return convertView;
	}

	private static class ViewHolder {
		public ImageView imageView;
	}
}
