/*
 * Supplies the rows of a spinner whose entries are the `values` of one `OptionInfo`. The adapter
 * is created without items and takes its count from that list. Both the closed spinner and its
 * drop-down use the same row builder. Each row shows a title, an optional image loaded by
 * appending the value's `image` path to a fixed host, and an optional surcharge in the user's
 * currency.
 */
package com.solrovia.adirpaparzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.OptionInfo;
import com.solrovia.adirpaparzi.entity.OptionValueInfo;
import com.solrovia.adirpaparzi.utils.PicassoLoader;
import com.solrovia.adirpaparzi.utils.ResolutionSet;

import java.util.ArrayList;

public class OptionAdapter extends ArrayAdapter{

	OptionInfo mOption;
	Context mContext;

	public OptionAdapter(Context context, int textViewResourceId, OptionInfo option) {
		super(context, textViewResourceId);

		mOption = option;
		mContext = context;
	}

	@Override
	public int getCount() {
		// Overridden because the superclass holds no items of its own; `values` alone decides the
		// row count.
		return mOption.values.size();
	}

	//Methods for Spinner view

	public View getCustomView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(convertView == null){
			// The left-to-right or right-to-left layout is chosen only when a row is inflated. A
			// recycled row therefore keeps the direction that applied when it was first built.
			if (WZApplication.photographerInfo.isEnglishVersion()) {
				convertView = inflater.inflate(R.layout.item_option_spinner, parent, false);
			} else {
				convertView = inflater.inflate(R.layout.item_option_spinner_rtl, parent, false);
			}
			ResolutionSet._instance.iterateChild(convertView);
		}
		OptionValueInfo valueInfo = mOption.values.get(position);

		TextView tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
		if(valueInfo.title != null)
			tvTitle.setText(valueInfo.title);

		ImageView ivImage = (ImageView)convertView.findViewById(R.id.iv_image);
		// A null or empty `image` hides the view, so a recycled row does not show an earlier
		// value's picture.
		if(valueInfo.image != null && !valueInfo.image.isEmpty()) {

			ivImage.setVisibility(View.VISIBLE);
			PicassoLoader.loadImage(mContext, ivImage,"https://gallery-host.example/"+ valueInfo.image);
		}
        else
            ivImage.setVisibility(View.GONE);

		TextView tvPrice = (TextView)convertView.findViewById(R.id.tv_price);
		// Only a positive price is shown. For example, 3.5 with currency text "$" reads "+3.50$ ",
		// while zero or a negative price hides the label.
		if(valueInfo.fixedPrice >0){

			tvPrice.setVisibility(View.VISIBLE);
			tvPrice.setText(String.format("+%.2f%s ", valueInfo.fixedPrice, WZApplication.userInfo.txtCurrencyUser));
		}
		else {
			tvPrice.setVisibility(View.GONE);

		}
		return convertView;
	}

	public ArrayList<OptionValueInfo> getValues(){

		return mOption.values;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// sets the drop down item uis
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// sets the selected item ui
		return getCustomView(position, convertView, parent);
	}
	//End Methods for Spinner view

}
