/*
 * Grid adapter for choosing pictures: it shows each path of dataList with a thumbnail and a
 * toggle. It reads the selection from selectedDataList but never changes it; updating the
 * selection is left to the listener. Both lists are held by reference, so a caller that changes
 * them needs the grid redrawn to show it.
 */
package com.pt.gezijiaozi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.pt.gezijiaozi.R;
import com.pt.gezijiaozi.util.ImageManager2;

import java.util.ArrayList;

/**
 * One cell per path of dataList: the picture and a toggle that is checked while the path is in
 * selectedDataList. A tap on the toggle reports its new state to the listener.
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> dataList;
	private ArrayList<String> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context c, ArrayList<String> dataList,
			ArrayList<String> selectedDataList) {
		mContext = c;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public String getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused when one is given; everything below is re-bound for the new
		// position, so no state from the path it showed before is kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.album_item_select, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
		final ToggleButton toggleButton = (ToggleButton) convertView
				.findViewById(R.id.toggle_button);
		final String path = dataList.get(position);
		// Thumbnails are asked for at 100 by 100, so ImageManager2 samples each picture down only
		// while both sides stay at least 100, and caches it under the key path_100_100.
		ImageManager2.from(mContext).displayImage(imageView, path,
				R.drawable.camera_default, 100, 100);
		// The checked state is set from the list on every bind, because a recycled toggle still
		// carries the state of the path it showed before.
		toggleButton.setChecked(selectedDataList.contains(path));
		// A new listener replaces the recycled one so the tap reports this cell's position and
		// path. The toggle has already flipped when onClick runs, so isChecked is the new state;
		// the adapter never flips it back.
		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(toggleButton, position, path,
							toggleButton.isChecked());
				}
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		public void onItemClick(ToggleButton view, int position, String path,
				boolean isChecked);
	}
}
