/*
 * Backs a list with one `ImageItemView` row per image of an `FBImageInfo`. Each bind hands the row
 * the image, the album's name and the photographer flag given at construction.
 */
package com.solrovia.adirpaparzi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrovia.adirpaparzi.activity.BaseActivity;
import com.solrovia.adirpaparzi.entity.FBImageInfo;
import com.solrovia.adirpaparzi.entity.ImageInfo;
import com.solrovia.adirpaparzi.utils.ResolutionSet;
import com.solrovia.adirpaparzi.view.ImageItemView;

public class GalleryListAdapter extends BaseAdapter{

	BaseActivity mActivity;

	FBImageInfo imageInfo;

	boolean isPhotographer;

	public GalleryListAdapter(BaseActivity context, FBImageInfo fbImageInfo, boolean isPhotographer){
		
		mActivity = context;
		this.imageInfo = fbImageInfo;
		this.isPhotographer = isPhotographer;

	} 


	@Override
	public int getCount() {
		return imageInfo.images.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {


		ImageItemView imageItemView = (ImageItemView) convertView;
		if(imageItemView == null){

			// The row is built in code rather than inflated, then scaled once by `ResolutionSet`;
			// recycled rows skip both steps.
			imageItemView = new ImageItemView(mActivity);
			ResolutionSet._instance.iterateChild(imageItemView);
		}
		ImageInfo info = imageInfo.images.get(position);
		imageItemView.setInfo(info, imageInfo.name, isPhotographer);


		return imageItemView;
	}

}
