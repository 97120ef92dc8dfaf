/*
 * Shows the logged-in user's photos in a two-column grid, lets them pick between a minimum and a
 * maximum number of images for one product, and adds that product with the picked images to the
 * cart. The selection lives in checkedPositions, a set of grid positions that index listImages,
 * whose pairs point to a folder and a file in WZApplication.userInfo.images. The adapter, the
 * select-all button and the cart code all read or write that set. onResume rebuilds listImages and
 * the adapter each time, while the selection survives recreation through the saved-instance
 * bundle. Add to cart checks the count and can detour through ImageCroppingActivity for a single
 * image. It then runs GetPropertiesTask, posts the entry with SaveProductInCartTask in its
 * response, and opens UserCartActivity.
 */
package com.solrovia.adirpaparzi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.ColorItem;
import com.solrovia.adirpaparzi.entity.OptionInfo;
import com.solrovia.adirpaparzi.entity.OptionPriceInfo;
import com.solrovia.adirpaparzi.network.GetPropertiesTask;
import com.solrovia.adirpaparzi.network.SaveProductInCartTask;
import com.solrovia.adirpaparzi.utils.MyLog;
import com.solrovia.adirpaparzi.utils.Pair;
import com.solrovia.adirpaparzi.view.TopNavigationBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserGalleryForProductActivity extends BaseActivity {

	/**
	 * Intent keys for the launch arguments. The first five are also reused as keys in the
	 * saved-instance bundle, while the cropping pair is only ever read from the intent.
	 */
	public static final String EXTRA_PRODUCT_ID = "com.solrovia.adirpaparzi.activity.UserGalleryForProductActivity.EXTRA_PRODUCT_ID";
	public static final String EXTRA_MIN_VAL = "com.solrovia.adirpaparzi.activity.UserGalleryForProductActivity.EXTRA_MIN_VAL";
	public static final String EXTRA_MAX_VAL = "com.solrovia.adirpaparzi.activity.UserGalleryForProductActivity.EXTRA_MAX_VAL";
	public static final String EXTRA_TOTAL_PRICE = "com.solrovia.adirpaparzi.activity.UserGalleryForProductActivity.EXTRA_TOTAL_PRICE";
	public static final String EXTRA_JSON_OPTIONS = "com.solrovia.adirpaparzi.activity.UserGalleryForProductActivity.EXTRA_JSON_OPTIONS";
	public static final String EXTRA_NEED_CROPPING = "com.solrovia.adirpaparzi.activity.UserGalleryForProductActivity.EXTRA_NEED_CROPPING";
	public static final String EXTRA_CROPPING_PROPERTIES = "com.solrovia.adirpaparzi.activity.UserGalleryForProductActivity.EXTRA_CROPPING_PROPERTIES";

	/**
	 * Matched in onActivityResult to tell the cropping screen's result apart.
	 */
	private static final int REQUEST_CROPPING_IMAGE = 1;

	private Button btnSelectAll;
	private RecyclerView mProductsRecyclerView;
	private int mMinValue;
	/**
	 * A value of 0 means no upper limit. refreshGallery replaces it with the total image count,
	 * and that count is what gets saved from then on.
	 */
	private int mMaxValue;
	private Spinner spinnerFolder;
	private double mTotalPrice;
	private TextView textSelectDescription;
	private TextView textSelectedValue;
	/**
	 * JSON object text; when not null it is parsed and put under "options" in the cart payload.
	 */
	private String mOptions;
	private long mProductId;
	private boolean mNeedCropping;
	private int mCroppingProperties;
	TopNavigationBar topNavigationBar;
	private String mSelectedText;
	private String mSelectedDescription;
	private String mSelectedDescriptionHtmlFormat;

	/**
	 * Flattened (folder index, file index) pairs; a grid position is an index into this list.
	 */
	private List<Pair<Integer, Integer>> listImages;
	/**
	 * Grid positions currently checked. Being a set, repeated adds of the same position during
	 * rebinding leave it unchanged.
	 */
	@NonNull
	private Set<Integer> checkedPositions = new HashSet<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any photographer language other than English gets the right-to-left layout.
		if (WZApplication.photographerInfo.isEnglishVersion()) {
			setContentView(R.layout.activity_gallery_for_product);
		} else {
			setContentView(R.layout.activity_gallery_for_product_rtl);
		}

		// Without a logged-in user there are no images to list, so setup stops after handing off
		// to startOver.
		if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
			startOver();
			return;
		}
		// A fresh launch reads the arguments from the intent. A recreation takes them, and the
		// checked positions, from the bundle written by onSaveInstanceState, so the selection
		// survives rotation.
		if (savedInstanceState == null) {
			mProductId = getIntent().getLongExtra(EXTRA_PRODUCT_ID, -1);
			mMinValue = getIntent().getIntExtra(EXTRA_MIN_VAL, 0);
			mMaxValue = getIntent().getIntExtra(EXTRA_MAX_VAL, 0);
			mOptions = getIntent().getStringExtra(EXTRA_JSON_OPTIONS);
			mTotalPrice = getIntent().getDoubleExtra(EXTRA_TOTAL_PRICE, 0);
		} else {
			mProductId = savedInstanceState.getLong(EXTRA_PRODUCT_ID);
			mMinValue = savedInstanceState.getInt(EXTRA_MIN_VAL);
			mMaxValue = savedInstanceState.getInt(EXTRA_MAX_VAL);
			mOptions = savedInstanceState.getString(EXTRA_JSON_OPTIONS);
			mTotalPrice = savedInstanceState.getDouble(EXTRA_TOTAL_PRICE, 0);
			checkedPositions.addAll(savedInstanceState.getIntegerArrayList("checkedPositions"));
		}

		// The cropping flags are not saved in the bundle; Android keeps the launching intent
		// across recreation, so reading them here works in both cases.
		mNeedCropping = getIntent().getBooleanExtra(EXTRA_NEED_CROPPING, false);
		mCroppingProperties = getIntent().getIntExtra(EXTRA_CROPPING_PROPERTIES, 0);
		// -1 is the default used above when the intent carries no product id.
		if (mProductId == -1) finish();

		// The %s is later filled with the selected count, and the label is rendered as HTML.
		mSelectedText = "<b>" + WZApplication.photographerInfo.txtSelected + ":</b> %s";

		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
		textSelectDescription = (TextView) findViewById(R.id.text_select_description);
		textSelectedValue = (TextView) findViewById(R.id.text_selected_value);

		mProductsRecyclerView = (RecyclerView) findViewById(R.id.folder_grid);
		btnSelectAll = (Button) findViewById(R.id.button_select_all);
		btnSelectAll.setText(WZApplication.photographerInfo.txtAll);
		// The adapter is only set by refreshGallery in onResume, hence the null check.
		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecyclerView.Adapter adapter = mProductsRecyclerView.getAdapter();
				if (adapter != null) {
					((GalleryRecyclerViewAdapter) adapter).selectAll();
				}
			}
		});

		spinnerFolder = (Spinner) findViewById(R.id.spinner_folder);
		Button btnAddToCart = (Button) findViewById(R.id.btn_add_cart);
		btnAddToCart.setText(WZApplication.photographerInfo.txtAddToCart);

		mProductsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));

		initLayout();


	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(EXTRA_PRODUCT_ID, mProductId);
		outState.putInt(EXTRA_MIN_VAL, mMinValue);
		outState.putInt(EXTRA_MAX_VAL, mMaxValue);
		outState.putString(EXTRA_JSON_OPTIONS, mOptions);
		outState.putDouble(EXTRA_TOTAL_PRICE, mTotalPrice);
		// The bundle stores integer lists, not sets, so the positions are copied into an
		// ArrayList.
		outState.putIntegerArrayList("checkedPositions", new ArrayList<>(checkedPositions));
	}

	private void refreshGallery() {
		// Example: folders holding 3 and 2 files give (0,0), (0,1), (0,2), (1,0), (1,1), five grid
		// cells in folder order.
		listImages = new ArrayList<>();
		for (int i = 0; i < WZApplication.userInfo.images.size(); i++) {
			for (int j = 0; j < WZApplication.userInfo.images.get(i).files.size(); j++) {
				listImages.add(Pair.create(i, j));
			}
		}

		// With the example above and no maximum passed in, mMaxValue becomes 5.
		if (mMaxValue == 0) mMaxValue = listImages.size();

		// Both texts fill {min} and {max} from the same template. The plain one is reused in every
		// limit toast, and the bold one feeds the description label.
		mSelectedDescription = WZApplication.photographerInfo.txtselectUpFrom.replace("{min}", "" + mMinValue).replace("{max}", "" + mMaxValue);
		mSelectedDescriptionHtmlFormat = WZApplication.photographerInfo.txtselectUpFrom.replace("{min}", "<b>" + mMinValue + "</b>").replace("{max}", "<b>" + mMaxValue + "</b>");

		textSelectDescription.setText(Html.fromHtml(mSelectedDescriptionHtmlFormat));
		// The label starts at 0 even after a recreation; it catches up as binding re-checks
		// restored positions.
		textSelectedValue.setText(Html.fromHtml(String.format(mSelectedText, 0)));

		// A new adapter on every resume means the grid always reflects the current
		// userInfo.images.
		mProductsRecyclerView.setAdapter(new GalleryRecyclerViewAdapter(getActivity(), listImages));
	}

	public void initLayout() {
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
		// The back arrow and drawer icons swap sides for right-to-left layouts.
		if (WZApplication.photographerInfo.isEnglishVersion()) {
			topNavigationBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
			topNavigationBar.setRightImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
		} else {
			topNavigationBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
			topNavigationBar.setRightImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
		}

		topNavigationBar.setTitle(WZApplication.photographerInfo.txtShoppingCart);

		// The spinner gets one fixed placeholder entry; no folder list is loaded into it here.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"Select folder..."});
		spinnerFolder.setAdapter(adapter);

		onTopLeftClick(null);

	}

	@Override
	public void onTopRightClick(View view) {
		finish();
	}

	private class GalleryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final Context mContext;
		private final List<Pair<Integer, Integer>> listImages;

		public GalleryRecyclerViewAdapter(Context mContext, List<Pair<Integer, Integer>> listImages) {
			this.mContext = mContext;
			this.listImages = listImages;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(mContext).inflate(R.layout.item_product_gallery, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ViewHolder viewHolder = (ViewHolder) holder;
			viewHolder.bind(listImages.get(position));
		}

		@Override
		public int getItemCount() {
			// A null list shows an empty grid.
			return listImages == null ? 0 : listImages.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Select-all is refused outright when the images outnumber the maximum. Example: max 3
		 * with 5 images shows the limit toast and changes nothing.
		 */
		public void selectAll() {
			if (listImages.size() > mMaxValue) {
				Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
				return;
			}
			// Acts as a toggle: when every position is already checked it clears them all,
			// otherwise it checks every one.
			if (checkedPositions.size() == listImages.size()) {
				checkedPositions.clear();
			} else {
				for (int i = 0, count = listImages.size(); i < count; i++) {
					checkedPositions.add(i);
				}
			}
			// Rebinding sets each visible checkbox from checkedPositions, and its change listener
			// updates the border and the count label.
			notifyDataSetChanged();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			private final View layoutContainer;
			private final ImageView ivImage;
			private final CheckBox checked;

			public ViewHolder(View itemView) {
				super(itemView);
				ivImage = (ImageView) itemView.findViewById(R.id.image_view);
				checked = (CheckBox) itemView.findViewById(R.id.checkbox);
				layoutContainer = itemView.findViewById(R.id.layout_container);

				// Tapping the image toggles the checkbox, but refuses to check one more when the
				// set already holds mMaxValue positions.
				ivImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!checked.isChecked() && checkedPositions.size() >= mMaxValue) {
							Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
							return;
						}
						checked.setChecked(!checked.isChecked());
					}
				});

				// CompoundButton toggles and fires onCheckedChanged before this onClick runs. So
				// the new position is already in the set, and a size above mMaxValue means this
				// tap went over; unchecking removes it again.
				checked.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checked.isChecked() && checkedPositions.size() > mMaxValue) {
							Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
							checked.setChecked(false);
						}
					}
				});

				// The only place single taps write checkedPositions. It also sets the green border
				// or clears it, and refreshes the selected count.
				checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							checkedPositions.add(getAdapterPosition());
							layoutContainer.setBackgroundResource(R.drawable.green_border_rectangle_selected_images);
						} else {
							checkedPositions.remove(getAdapterPosition());
							layoutContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						}
						textSelectedValue.setText(Html.fromHtml(String.format(mSelectedText, checkedPositions.size())));
					}
				});
			}

			public void bind(Pair<Integer, Integer> indexes) {
				// The pair is kept as the item view's tag, and the path is looked up from the
				// folder and file indexes.
				String image = WZApplication.userInfo.images.get(indexes.first).files.get(indexes.second);
				int index = image.lastIndexOf(".");
				String resizedImage = image.substring(0, index) + image.substring(index);
				MyLog.d("Image = %s", resizedImage);
				itemView.setTag(indexes);
				Picasso.with(mContext).load(resizedImage).placeholder(android.R.color.transparent).into(ivImage);
				// Setting the checkbox from checkedPositions fires the change listener when the
				// state differs, so a recycled holder gets the border for its new position.
				if (checkedPositions.contains(getAdapterPosition())) {
					checked.setChecked(true);
				} else {
					checked.setChecked(false);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		application.handleScreenTrackingAnalytics("UserGalleryForProductActivity");
		refreshGallery();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result adds anything; a cancelled crop leaves the selection in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CROPPING_IMAGE:
					// Missing extras fall back to 0 for the crop rectangle and the price.
					final int newWidth = data.getIntExtra("width", 0);
					final int newHeight = data.getIntExtra("height", 0);
					final int x = data.getIntExtra("fromX", 0);
					final int y = data.getIntExtra("fromY", 0);
					final double price = data.getDoubleExtra("finalPrice", 0);
					JSONObject object = new JSONObject();
					try {
						object.put("x", x);
						object.put("y", y);
						object.put("width", newWidth);
						object.put("height", newHeight);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The price returned by the cropping screen replaces mTotalPrice for this cart
					// entry.
					addToCart(object, price);
					break;
				default:
					break;
			}
		}
	}

	public void onAddToCart(View view) {
		final int checkedSize = checkedPositions.size();

		// Example: min 2 and max 5 with one image checked shows the limit toast and adds nothing.
		if (checkedSize < mMinValue || checkedSize > mMaxValue) {
			Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
			return;
		}
		// Cropping is offered only when the product needs it and exactly one image is picked; the
		// cart add then happens in onActivityResult.
		if (mNeedCropping && checkedSize == 1) {
			String pathToOriginalFile = "";
			if (checkedPositions.iterator().hasNext()) {
				final int position = checkedPositions.iterator().next();
				final Pair<Integer, Integer> indexes = listImages.get(position);
				pathToOriginalFile = WZApplication.userInfo.images.get(indexes.first).files.get(indexes.second);
			}

			Intent intent = new Intent(this, ImageCroppingActivity.class);
			intent.putExtra("image", pathToOriginalFile);
			intent.putExtra("croppingProperty", mCroppingProperties);
			intent.putExtra("productId", mProductId);
			// Always sent as position 0.
			intent.putExtra("positionProduct", 0);
			intent.putExtra("startPrice", mTotalPrice);
			startActivityForResult(intent, REQUEST_CROPPING_IMAGE);
			return;
		}
		addToCart(null, mTotalPrice);
	}

	private void addToCart(final JSONObject croppingData, final double finalPrice) {
		// The count is captured before the asynchronous tasks start, and it decides between
		// "picture" and "pictures" below.
		final int checkedSize = checkedPositions.size();
		new GetPropertiesTask(getActivity(), mProductId, true, new GetPropertiesTask.OnGetPropertieslistener() {

			@Override
			public void onResponse(ArrayList<OptionInfo> optionInfos, ArrayList<OptionPriceInfo> priceInfos, ColorItem colorItem, double price) {
				final JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("uguid", WZApplication.userInfo.GUID);
					// The product id goes as a decimal string; the count is fixed at 1, and the
					// variant is the text of an empty JSON object.
					jsonObject.put("productID", String.format("%d", mProductId));
					jsonObject.put("count", 1);
					jsonObject.put("totalPrice", finalPrice);
					jsonObject.put("variant", "{}");
					if (mOptions != null) {
						jsonObject.put("options", new JSONObject(mOptions));
					}

					// One image goes as a plain "picture" path. Several go as "pictures", in
					// HashSet iteration order rather than the order they were picked.
					if (checkedSize == 1) {
						if (checkedPositions.iterator().hasNext()) {
							final int position = checkedPositions.iterator().next();
							final Pair<Integer, Integer> indexes = listImages.get(position);
							final String imageItem = WZApplication.userInfo.images.get(indexes.first).files.get(indexes.second);
							jsonObject.put("picture", imageItem);
						}
					} else {
						JSONArray array = new JSONArray();
						for (int position : checkedPositions) {
							final Pair<Integer, Integer> indexes = listImages.get(position);
							final String imageItem = WZApplication.userInfo.images.get(indexes.first).files.get(indexes.second);
							array.put(imageItem);
						}
						// The array text is wrapped in braces and stored as a string, e.g.
						// {["a.jpg","b.jpg"]}.
						jsonObject.put("pictures", "{" + array.toString() + "}");
					}

					if (croppingData != null) {
						jsonObject.put("croppingData", croppingData);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new SaveProductInCartTask(getActivity(), jsonObject, true, new SaveProductInCartTask.OnSaveProductInCartListner() {

					@Override
					public void OnSaveProductInCart(boolean success) {
						// A failed save keeps the screen and its selection for another try.
						if (!success) {
							Toast.makeText(getActivity(), "Failed to add to cart", Toast.LENGTH_SHORT).show();
							return;
						}
                        // The analytics event logs mTotalPrice, which can differ from the cropped
                        // finalPrice.
                        application.handleEventTrackingAnalytics("UserProduct", "Add Product To Cart", String.format("ProductID: %s Price:%.2f", mProductId + "", mTotalPrice));
						// The activity finishes before the cart opens, so going back from the cart
						// skips this screen.
						finish();
						Intent intent = new Intent(getActivity(), UserCartActivity.class);
						startActivity(intent);
					}
				}).execute();
			}
		}).execute();
	}
}
