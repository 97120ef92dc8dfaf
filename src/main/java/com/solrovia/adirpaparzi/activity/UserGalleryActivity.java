/*
 * Shows a logged-in user's photo gallery from the shared WZApplication.userInfo. refreshListImages
 * turns that data into listImages, a list of (folder index, file index) pairs, and a RecyclerView
 * adapter draws it; the filter buttons rebuild the list as all, selected or unselected images.
 * Local broadcasts, registered in onResume and removed in onPause, report selection changes made
 * elsewhere, and the rows and the bottom progress bar update from them. The screen also uploads
 * picked or captured JPEGs to S3, downloads chosen images to share them through an app chooser or
 * Facebook, and opens the cart, shop and proofing screens. onCreate has to run refreshListImages,
 * then initLayout, then initTopScrolling and SetBottomData, because each step reads the list or
 * the views that the step before it set.
 */
package com.solrovia.adirpaparzi.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.PermissionChecker;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.squareup.picasso.Picasso;
import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.adapter.FoldersAdapter;
import com.solrovia.adirpaparzi.adapter.UserGalleryRvAdapter;
import com.solrovia.adirpaparzi.dialog.HintShareDlg;
import com.solrovia.adirpaparzi.dialog.LoadingDialog;
import com.solrovia.adirpaparzi.dialog.QuickAlbumAlertDlg;
import com.solrovia.adirpaparzi.dialog.UploadImageErrorDlg;
import com.solrovia.adirpaparzi.dialog.UploadImageSuccessDlg;
import com.solrovia.adirpaparzi.entity.ProductInfo;
import com.solrovia.adirpaparzi.entity.UserInfo;
import com.solrovia.adirpaparzi.network.GetCountCartTask;
import com.solrovia.adirpaparzi.network.GetStackDownloadTask;
import com.solrovia.adirpaparzi.network.GetUserInfoTask;
import com.solrovia.adirpaparzi.network.GetWhatsappShareShopTask;
import com.solrovia.adirpaparzi.network.ShareStackTask;
import com.solrovia.adirpaparzi.network.putImageTaskWhatsup;
import com.solrovia.adirpaparzi.utils.GlobalFunc;
import com.solrovia.adirpaparzi.utils.HidingScrollListener;
import com.solrovia.adirpaparzi.utils.MediaUtil;
import com.solrovia.adirpaparzi.utils.Pair;
import com.solrovia.adirpaparzi.utils.PrefManager;
import com.solrovia.adirpaparzi.utils.ResizeAnimation;
import com.solrovia.adirpaparzi.utils.ResolutionSet;
import com.solrovia.adirpaparzi.utils.S3Util;
import com.solrovia.adirpaparzi.utils.UriUtils;
import com.solrovia.adirpaparzi.utils.Utils;
import com.solrovia.adirpaparzi.view.TopNavigationBar;

import ie.imobile.extremepush.PushConnector;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGalleryActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = "UserGalleryActivity";
	/**
	 * When the launching intent sets this extra to true, onCreate runs the album button's action
	 * as soon as the screen is built.
	 */
	public static final String EXTRA_OPEN_QUICK_ALBUM = "com.solrovia.extra.OPEN_QUICK_ALBUM";
	/**
	 * These request codes must stay distinct, because onActivityResult and
	 * onRequestPermissionsResult pick their branch by the code alone.
	 */
	private static final int REQUEST_IMAGE_CAPTURE = 1011;
	private static final int REQUEST_SELECT_MEDIA = 1012;
	private static final int REQUEST_READ_EXTERNAL = 1013;
	private static final int REQUEST_READ_EXTERNAL_FOR_SHARING = 1014;
	private static final int REQUEST_DOWNLOAD_IMAGE = 1015;

	public static final int SHARE_LIMIT = 30;
	LoginButton btnFbLogin;
	/**
	 * Used as the request code for every share intent that shareIntent starts. Whatever result
	 * comes back, onActivityResult then clears the sharing selection and hides the sharing bar.
	 */
	private static final int SHARE_INTENT_CODE = 5000;
	TopNavigationBar topNavigationBar;
	private View layoutToolbarForProofing;
	private View layoutToolbarForGuest;
	private RelativeLayout layoutMainContent;
	private View layoutAllowUserToUpload;
	public UserGalleryRvAdapter userGalleryRvAdapterAdapter;
	/**
	 * Each Pair is (index into userInfo.images, index into that folder's files). refreshListImages
	 * and the filters replace this list with a new one rather than editing it in place.
	 */
	ArrayList<Pair<Integer, Integer>> listImages = new ArrayList<>();
	/**
	 * One "true" or "false" string per position of listImages. The same list is handed to the
	 * adapter, and setAddedInfo flips single entries by position.
	 */
	ArrayList<String> addedList = new ArrayList<String>();

	private static final int SECOND_ACTIVITY_RESULT_CODE = 0;

	private Button imgBtnAll;
	private Button imgBtnSelect;
	private Button imgBtnUnSelect;
	private View imgBtnOpenGridForProofing;
	private View imgBtnOpenListForProofing;
	private View imgBtnOpenGridForGuest;
	private View imgBtnOpenListForGuest;
	public String title;
	private ImageView mIvCameraCapture;
	private ImageView mIvChooseFiles;
	/**
	 * -1 until refreshListImages reads the intent. A value equal to userInfo.images.size() means
	 * that every folder is shown.
	 */
	public int folderIndex = -1;
	/**
	 * -1 means folder mode. Any other value indexes userInfo.products, and the gallery then shows
	 * that product's images.
	 */
	public int productIndex = -1;
	RecyclerView rvPhotos;
	RecyclerView rvFolders;
	TextView tvCartCount;

	private LinearLayout btnBottomLayout;
	private LinearLayout lvBottomAlbumPreview;
	private TextView tvBottomImagePreviewNumberInfo;
	private HorizontalScrollView lvHorizontalScrollView;
	private LinearLayout lvHorizontalScrollViewChild;
	private LinearLayout lvBottomAlbumPreviewLayerList;
	private LinearLayout lvBottomAlbumPreviewLayerGrid;
	private Button btnFavoriteLayer2;
	private TextView tvMainProductSizeLayer2;
	/**
	 * Holds "ALL", "SELECTED" or "UNSELECTED". mAddIntentReceiver reads it to decide whether to
	 * rebuild the list or remove a single row.
	 */
	public String stateType;
	private ImageView ivAlbumIcon;
	private TextView Name_Alb, Count_Proofing;
	private FrameLayout Alb_Layout;
	private View sharingLayout;
	private Button btnShareImages;

	/**
	 * A filter tap sets this, so the next scroll callback that finds the list at the top does not
	 * reopen the top bar. The flag is cleared as soon as the list scrolls away from the top.
	 */
	private boolean onButtonFilterClicked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The Facebook SDK is initialized before super.onCreate and before the layout that holds
		// the LoginButton is inflated.
		FacebookSdk.sdkInitialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		// Only a logged-in user gets the gallery layout. Without userInfo, or without a login, the
		// method falls through to startOver.
		if (WZApplication.userInfo != null && WZApplication.userInfo.isLogined()) {
			setContentView(R.layout.activity_user_gallery);
			if (!setupFacebookButton()) {
				return;
			}
			PushConnector.addToExclusionList(SplashActivity.class.getSimpleName());
			Log.d("Product type", String.valueOf(WZApplication.userInfo.projectType));
			// The density is cached to turn dp into pixels in the scroll listener. For example, at
			// density 2.0 the 64dp toolbar height becomes 128px.
			density = getResources().getDisplayMetrics().density;
			if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.shouldShowWelcomeProofingScreen()) {
				openWelcomeGalleryScreen();
			}
			topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
			// Must be read before refreshListImages runs, because that method chooses between
			// folder mode and product mode from this value.
			productIndex = getIntent().getIntExtra("ProductIndex", -1);
			refreshListImages();
			initLayout();
			initTopScrolling();
			SetBottomData();
			if (getIntent().getBooleanExtra(EXTRA_OPEN_QUICK_ALBUM, false)) {
				onCreateAlbumDesignOrFinishSelectionClick();
			}
			// The filter state starts at ALL, which matches the full list that initLayout just
			// drew.
			stateType = "ALL";
			return;
		}
		startOver();
	}

	private boolean setupFacebookButton() {
		// The same CallbackManager is used here, in loginWithRequestPublishPermission and in
		// onActivityResult, so login results come back to these callbacks.
		callbackManager = CallbackManager.Factory.create();
		btnFbLogin = (LoginButton) findViewById(R.id.btn_login_facebook);
		btnFbLogin.setReadPermissions("user_photos");
		btnFbLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// The publish-permission login goes through the Handler, so it runs from the
				// message queue after this read-permission callback has returned.
				loginWithPublishProc.sendEmptyMessage(0);
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onError(FacebookException error) {

			}
		});
		return true;
	}

	private void openWelcomeGalleryScreen() {
		startActivity(new Intent(this, WelComeProofingActivity.class));
	}

	/**
	 * Rebuilds title and listImages from the intent extras and userInfo. In folder mode, a missing
	 * "FolderIndex" extra defaults to images.size(), which means every folder. In product mode
	 * before selection is finished, every image is listed as well. For folders holding 3 and 2
	 * files, the full list is (0,0),(0,1),(0,2),(1,0),(1,1).
	 */
	public void refreshListImages() {
		title = "";
		listImages = new ArrayList<>();
		if (productIndex == -1) {
			folderIndex = getIntent().getIntExtra("FolderIndex", WZApplication.userInfo.images.size());
			// Any index below the folder count lists that one folder's files and takes its title.
			// A larger index lists every folder flattened, in order, and leaves the title empty.
			if (folderIndex < WZApplication.userInfo.images.size()) {
				for (int i = 0; i < WZApplication.userInfo.images.get(folderIndex).files.size(); i++) {
					listImages.add(Pair.create(folderIndex, i));
				}
				title = WZApplication.userInfo.images.get(folderIndex).title;
			} else {
				for (int i = 0; i < WZApplication.userInfo.images.size(); i++) {
					for (int j = 0; j < WZApplication.userInfo.images.get(i).files.size(); j++) {
						listImages.add(Pair.create(i, j));
					}
				}
			}
		} else {
			if (WZApplication.userInfo.hasFinishedSelection()) {
				folderIndex = getIntent().getIntExtra("FolderIndex", -1);
				ProductInfo productInfo = WZApplication.userInfo.products.get(productIndex);
				Log.d(TAG, "refreshListImages: "+productInfo.images);
				// listImages now refers to the product's own images list itself, not a copy, so a
				// change made through either reference shows in both.
				listImages = productInfo.images;
				title = productInfo.name;
			} else {
				for (int i = 0; i < WZApplication.userInfo.images.size(); i++) {
					for (int j = 0; j < WZApplication.userInfo.images.get(i).files.size(); j++) {
						listImages.add(Pair.create(i, j));
					}
				}
			}
		}
		// Only the first letter is raised; for example "wedding" becomes "Wedding". A one-letter
		// or empty title is left as it is.
		if (title.length() > 1) {
			title = title.substring(0, 1).toUpperCase() + title.substring(1);
		}
	}

	/**
	 * Finds the views, wires every click and scroll listener, builds the adapter and sets which
	 * bars and buttons show for this user's flags. This must run before initTopScrolling and
	 * SetBottomData, since those use the views found here.
	 */
	public void initLayout() {
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
		topNavigationBar.setTitle(WZApplication.userInfo.name);
		topNavigationBar.setSubTitle(WZApplication.userInfo.dateWed);
		topNavigationBar.tvTitle.setTextColor(Color.WHITE);
		
		layoutToolbarForProofing = findViewById(R.id.layout_toolbar_for_proofing);
		imgBtnAll = (Button) findViewById(R.id.img_btn_open_all_list);
		imgBtnSelect = (Button) findViewById(R.id.img_btn_open_selected_list);
		imgBtnUnSelect = (Button) findViewById(R.id.img_btn_open_unselected_list);
		imgBtnOpenGridForGuest = findViewById(R.id.img_btn_open_grid);
		imgBtnOpenListForGuest = findViewById(R.id.img_btn_open_list);
		imgBtnOpenGridForProofing = findViewById(R.id.img_btn_open_grid_1);
		imgBtnOpenListForProofing = findViewById(R.id.img_btn_open_list_1);

		// A folder or product title labels the first filter button. With no title, it shows the
		// "all photos" text instead.
		if (title.length() >= 1) {
			imgBtnAll.setText(title);
		} else {
			imgBtnAll.setText(WZApplication.userInfo.txtAllPhotos);
		}

		imgBtnSelect.setText(WZApplication.userInfo.txtSelectedupper);
		imgBtnUnSelect.setText(WZApplication.userInfo.txtUnselectedupper);

		// The active filter is drawn at full opacity and the other two at 0.4. SetAll, SetSelected
		// and SetUnSelected repeat this pattern.
		imgBtnAll.setAlpha(1.0f);
		imgBtnSelect.setAlpha(0.4f);
		imgBtnUnSelect.setAlpha(0.4f);
		// Each filter tap sets the flag that stops the next at-top scroll callback from reopening
		// the top bar, rebuilds the list, and slides the bottom bars back into view.
		imgBtnAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonFilterClicked = true;
				stateType = "ALL";
				SetAll(true);
				showBottomLayout();
			}
		});
		imgBtnSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonFilterClicked = true;
				stateType = "SELECTED";
				SetSelected(true, -1, null);
				showBottomLayout();
			}
		});
		imgBtnUnSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonFilterClicked = true;
				stateType = "UNSELECTED";
				SetUnSelected(true, -1, null);
				showBottomLayout();
			}
		});



		layoutToolbarForGuest = findViewById(R.id.layout_toolbar_for_guest);
		layoutMainContent = (RelativeLayout) findViewById(R.id.layout_main_content);
		// Layout changes on both containers animate over 500 ms.
		topNavigationBar.getLayoutTransition().setDuration(500);
		layoutMainContent.getLayoutTransition().setDuration(500);

		// Creates ivTopbarBackground, which the scroll listener's ResizeAnimation later receives
		// when it resizes the top bar.
		setupBackgroundOverlayForTopBar();

		// The screen starts in list mode, so the list icons are drawn at full opacity and the grid
		// icons dimmed.
		imgBtnOpenListForProofing.setAlpha(1);
		imgBtnOpenGridForProofing.setAlpha(0.4f);
		imgBtnOpenListForGuest.setAlpha(1);
		imgBtnOpenGridForGuest.setAlpha(0.4f);
		// Acts only while the list is in list mode; a tap while already in grid mode does nothing.
		imgBtnOpenGridForProofing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClick Grid: " + userGalleryRvAdapterAdapter.getCurrentViewType() + ">>1");

				// The layout manager can be cast to GridLayoutManager because every
				// setLayoutManager call in this class installs one. A span count of 3 turns the
				// one-column list into a three-column grid.
				if (userGalleryRvAdapterAdapter.getCurrentViewType() == UserGalleryRvAdapter.LIST_VIEW) {
					((GridLayoutManager) rvPhotos.getLayoutManager()).setSpanCount(3);
					rvPhotos.setHasFixedSize(false);
					userGalleryRvAdapterAdapter.setCurrentViewType(UserGalleryRvAdapter.GRID_VIEW);
					// With the album preview features on, the grid layer of the preview replaces
					// the list layer. Otherwise the share bar is hidden.
					if (shouldHideLegacyBottomLayout()) {
						lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
						lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
					} else {
						btnBottomLayout.setVisibility(View.GONE);
					}
					imgBtnOpenGridForProofing.setAlpha(1f);
					imgBtnOpenListForProofing.setAlpha(0.4f);
				}
			}
		});
		imgBtnOpenGridForGuest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClick Grid1: " + userGalleryRvAdapterAdapter.getCurrentViewType() + ">>1");

				if (userGalleryRvAdapterAdapter.getCurrentViewType() == UserGalleryRvAdapter.LIST_VIEW) {
					((GridLayoutManager) rvPhotos.getLayoutManager()).setSpanCount(3);
					rvPhotos.setHasFixedSize(false);
					userGalleryRvAdapterAdapter.setCurrentViewType(UserGalleryRvAdapter.GRID_VIEW);
					if (shouldHideLegacyBottomLayout()) {
						lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
						lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
					} else {
						btnBottomLayout.setVisibility(View.GONE);
					}
					imgBtnOpenGridForGuest.setAlpha(1f);
					imgBtnOpenListForGuest.setAlpha(0.4f);

					// In grid mode the guest toolbar stays in the layout, so the main content is
					// anchored below it.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutMainContent.getLayoutParams();
					params.addRule(RelativeLayout.BELOW, R.id.layout_toolbar_for_guest);
					layoutMainContent.setLayoutParams(params);
				}
			}
		});

		imgBtnOpenListForProofing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches back to one column only from grid mode. setHasFixedSize(true) goes back
				// on together with the single column.
				if (userGalleryRvAdapterAdapter.getCurrentViewType() == UserGalleryRvAdapter.GRID_VIEW) {
					((GridLayoutManager) rvPhotos.getLayoutManager()).setSpanCount(1);
					rvPhotos.setHasFixedSize(true);
					userGalleryRvAdapterAdapter.setCurrentViewType(UserGalleryRvAdapter.LIST_VIEW);
					if (shouldHideLegacyBottomLayout()) {
						lvBottomAlbumPreviewLayerGrid.setVisibility(View.GONE);
						lvBottomAlbumPreviewLayerList.setVisibility(View.VISIBLE);
						// With the old selection UI, the grid layer stays visible even in list
						// mode. This undoes the two lines just above.
						if (WZApplication.userInfo.showOldSelectionUI()) {
							lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
							lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
						}
					}
					imgBtnOpenListForProofing.setAlpha(1f);
					imgBtnOpenGridForProofing.setAlpha(0.4f);
				}
			}
		});
		imgBtnOpenListForGuest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userGalleryRvAdapterAdapter.getCurrentViewType() == UserGalleryRvAdapter.GRID_VIEW) {
					((GridLayoutManager) rvPhotos.getLayoutManager()).setSpanCount(1);
					rvPhotos.setHasFixedSize(true);
					userGalleryRvAdapterAdapter.setCurrentViewType(UserGalleryRvAdapter.LIST_VIEW);
					if (shouldHideLegacyBottomLayout()) {
						lvBottomAlbumPreviewLayerGrid.setVisibility(View.GONE);
						lvBottomAlbumPreviewLayerList.setVisibility(View.VISIBLE);
						if (WZApplication.userInfo.showOldSelectionUI()) {
							lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
							lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
						}
					}
					imgBtnOpenListForGuest.setAlpha(1f);
					imgBtnOpenGridForGuest.setAlpha(0.4f);
				}
			}
		});


		// Each branch decides the right-hand icon twice, and the second decision is the one that
		// stays. For example, a proofing gallery with disableShowStoreProofing, showStore 0 and
		// quick album off ends up with the transparent image.
		if (WZApplication.photographerInfo.isEnglishVersion()) {
			topNavigationBar.setLeftImage(R.drawable.ic_action_menu_overflow_new, -1);
			if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
				topNavigationBar.setRightImage(R.drawable.ic_action_shopping_cart_new, -1);
			} else {
				topNavigationBar.setRightImage(R.color.transparent, 0);
			}
			if (WZApplication.userInfo.showStore == 1 || WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
				topNavigationBar.setRightImage(R.drawable.ic_action_shopping_cart_new, -1);
			} else {
				topNavigationBar.setRightImage(R.color.transparent, 0);
			}
		} else {
			topNavigationBar.setLeftImage(R.drawable.ic_action_menu_overflow_new , -1);
			if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
				topNavigationBar.setRightImage(R.drawable.ic_action_shopping_cart_new, -1);
			} else {
				topNavigationBar.setRightImage(R.color.transparent, 0);
			}
			if (WZApplication.userInfo.showStore == 1 || WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
				topNavigationBar.setRightImage(R.drawable.ic_action_shopping_cart_new, -1);
			} else {
				topNavigationBar.setRightImage(R.color.transparent, 0);
			}
		}

		// In that proofing case, the cart button is removed entirely, whichever icon it was given
		// above.
		if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
			topNavigationBar.btnTopRight.setVisibility(View.GONE);
		}

		topNavigationBar.setOnRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickCart(null);
			}
		});

		rvPhotos = (RecyclerView) findViewById(R.id.recycler_view);
		// Collapses the top bar once the list scrolls away from the first item, and reopens it
		// when the first item is fully visible again. It also slides the bottom bars away at the
		// end of the list and shows or hides the upload button.
		rvPhotos.addOnScrollListener(new HidingScrollListener() {
			// True while the top bar is collapsed. hideTopbar sets it when its animation starts,
			// and the reopening animation clears it when it starts.
			private boolean isHideTopToolbarForGuest;

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int currentViewType = userGalleryRvAdapterAdapter.getCurrentViewType();
				// The collapsed bar height is 64dp in pixels; for example, 192px at density 3.
				final int toolbarEndHeight = (int) (density * 64f);
				LinearLayoutManager mLayoutManager = (LinearLayoutManager) rvPhotos.getLayoutManager();
				final int firstVisibleItemPos   = mLayoutManager.findFirstCompletelyVisibleItemPosition();

				Log.d(TAG, "onScrolled: "+firstVisibleItemPos+">>"+listImages.size());
				// A list with one image or none never reopens the bar through this branch.
				if (firstVisibleItemPos == 0 && listImages.size() > 1) {
					// Reopens only in list mode, only while collapsed, and only if the scroll did
					// not come from a filter tap.
					if (!onButtonFilterClicked && (isHideTopToolbarForGuest && currentViewType == UserGalleryRvAdapter.LIST_VIEW)) {
						int startValue = (int) (density * 200f);
						ResizeAnimation a = new ResizeAnimation(topNavigationBar, startValue, layoutMainContent, -toolbarEndHeight, ivTopbarBackground);
						a.setDuration(1000);
						a.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								if (WZApplication.userInfo.showGridListIconsOnProofing) {
									imgBtnOpenGridForProofing.setVisibility(View.VISIBLE);
									imgBtnOpenListForProofing.setVisibility(View.VISIBLE);
								} else {
									imgBtnOpenGridForProofing.setVisibility(View.GONE);
									imgBtnOpenListForProofing.setVisibility(View.GONE);
								}
								if (WZApplication.userInfo.isProofing()) {
									layoutToolbarForProofing.setVisibility(View.GONE);
									lvBottomAlbumPreview.setVisibility(View.GONE);
								} else {
									Log.d(TAG, "onAnimationEnd: 567"+ WZApplication.userInfo.showGridListIconsOnProofing);
									layoutToolbarForProofing.setVisibility(View.GONE);
									lvBottomAlbumPreview.setVisibility(View.GONE);
									layoutToolbarForGuest.setVisibility(View.GONE);
								}
								// Clearing the flag at the start of the animation stops further
								// scroll events during the one-second animation from starting
								// another one.
								isHideTopToolbarForGuest = false;
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								topNavigationBar.tvSubTitle.setVisibility(View.VISIBLE);
								topNavigationBar.moveTvTitleToMiddle(false);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
						topNavigationBar.startAnimation(a);
					}
				} else {
					// Scrolling off the first item ends the filter-tap exemption, so the next
					// return to the top reopens the bar.
					onButtonFilterClicked = false;
					if (!isHideTopToolbarForGuest && currentViewType == UserGalleryRvAdapter.LIST_VIEW) {
						hideTopbar(toolbarEndHeight);
					}
				}

				// A last fully visible position at or past the adapter's final index means the end
				// of the list. The album bar and the sharing bar then slide down by their own
				// height, and showBottomLayout slides them back.
				int lastVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
				if ( lastVisibleItemPosition >= userGalleryRvAdapterAdapter.getItemCount() - 1) {
					Log.d(TAG, "onScrolled: translation minus");
					if(WZApplication.userInfo.showProofingSelectionUI()) {
						// The check for zero translation starts the slide only once, not on every
						// scroll event while the end stays in view.
						if (Alb_Layout.getTranslationY() == 0f) {
							Alb_Layout.animate()
									.translationY(Alb_Layout.getHeight())
									.setDuration(500)
									.setInterpolator(new AccelerateInterpolator(2));
						}
					} else if(WZApplication.userInfo.showOldSelectionUI() && !WZApplication.userInfo.hasFinishedSelection()) {
						lvBottomAlbumPreview.setVisibility(View.VISIBLE);
						lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
						lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
					}
					if (sharingLayout.getVisibility() == View.VISIBLE && sharingLayout.getTranslationY() == 0f) {
						sharingLayout.animate()
								.translationY(sharingLayout.getHeight())
								.setDuration(500)
								.setInterpolator(new AccelerateInterpolator(2));
					}
				}

				//show camera button when uploading enable is true
				if(WZApplication.userInfo.allowUserUpload==1){
					// At the end of the list the upload button hides; anywhere else it shows
					// again.
					if(lastVisibleItemPosition >= userGalleryRvAdapterAdapter.getItemCount() - 1){
						layoutAllowUserToUpload.setVisibility(View.GONE);
					}else{
						layoutAllowUserToUpload.setVisibility(View.VISIBLE);
					}
				}
			}

			// Collapses the top bar with a one-second ResizeAnimation. When the animation ends, it
			// shows the proofing or guest toolbar and, for guests with a selection UI, the album
			// preview's grid layer.
			private void hideTopbar(final int toolbarEndHeight) {
				ResizeAnimation a = new ResizeAnimation(topNavigationBar, toolbarEndHeight, layoutMainContent, 0, ivTopbarBackground);
				a.setDuration(1000);
				a.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// Set at the start, not the end, so the scroll events that keep arriving
						// during the animation do not collapse the bar again.
						isHideTopToolbarForGuest = true;
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Log.d(TAG, "onAnimationEnd: 633"+ WZApplication.userInfo.showGridListIconsOnProofing);
						if (WZApplication.userInfo.showGridListIconsOnProofing) {
							imgBtnOpenGridForProofing.setVisibility(View.VISIBLE);
							imgBtnOpenListForProofing.setVisibility(View.VISIBLE);
						}else{
							imgBtnOpenGridForProofing.setVisibility(View.GONE);
							imgBtnOpenListForProofing.setVisibility(View.GONE);
						}

						if (WZApplication.userInfo.isProofing()) {
							layoutToolbarForProofing.setVisibility(View.VISIBLE);
							lvBottomAlbumPreview.setVisibility(View.GONE);
						} else {
							Log.d(TAG, "onAnimationEnd: 637"+ WZApplication.userInfo.showGridListIconsOnProofing);
							layoutToolbarForProofing.setVisibility(View.GONE);
							layoutToolbarForGuest.setVisibility(View.VISIBLE);
							if(layoutToolbarForProofing.getVisibility()==View.GONE){
								lvBottomAlbumPreview.setVisibility(View.GONE);
							}
							if(layoutToolbarForGuest.getVisibility()==View.VISIBLE){
								if(WZApplication.userInfo.showProofingSelectionUI() ||WZApplication.userInfo.showOldSelectionUI()){
									lvBottomAlbumPreview.setVisibility(View.VISIBLE);
									lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
									lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
								}
								else{
									lvBottomAlbumPreview.setVisibility(View.GONE);
									lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
									lvBottomAlbumPreviewLayerGrid.setVisibility(View.GONE);
								}

							}
						}
						// With the bar collapsed, the subtitle is hidden and the title is centred.
						// The reopening animation reverses both.
						topNavigationBar.tvSubTitle.setVisibility(View.GONE);
						topNavigationBar.moveTvTitleToMiddle(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				topNavigationBar.startAnimation(a);
			}

			@Override
			public void onShow() {
				// Runs when HidingScrollListener calls onShow, and brings the bottom bars back
				// into view.
				showBottomLayout();
			}
			@Override
			public void onHide() {

			}
		});

		tvCartCount = (TextView) findViewById(R.id.tv_cart_count);

		final View rvButtonFacebook = findViewById(R.id.rv_button_quick_album);
		// INVISIBLE rather than GONE keeps the button's space in the layout when quick album is
		// off.
		if (WZApplication.userInfo.quickAlbumEnable) {
			rvButtonFacebook.setVisibility(View.VISIBLE);
		} else {
			rvButtonFacebook.setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.tv_quick_album_count).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// True when either limit is negative, or when the quick-album count lies within
				// min..max inclusive. With min 10 and max 40, a count of 5 gives false and shows
				// the alert, while a count of 20 gives true and opens the print shop.
				boolean checkQuickAlbButtonMinMax = !(WZApplication.userInfo.quickAlbumButtonMin >= 0
						&& WZApplication.userInfo.quickAlbumButtonMax >= 0
						&& (WZApplication.userInfo.numberOfImagesQuickAlbum < WZApplication.userInfo.quickAlbumButtonMin
						|| WZApplication.userInfo.numberOfImagesQuickAlbum > WZApplication.userInfo.quickAlbumButtonMax));

				if (!checkQuickAlbButtonMinMax) {
					new QuickAlbumAlertDlg(UserGalleryActivity.this, false).show();
				} else {
					goToShopPrintWithQuickAlbum();
				}
			}
		});
		((TextView) findViewById(R.id.tv_quick_album_count)).setText(String.format("%s", WZApplication.userInfo.numberOfImagesQuickAlbum));
		btnBottomLayout = (LinearLayout) findViewById(R.id.lv_bottom_share);
		lvBottomAlbumPreview = (LinearLayout) findViewById(R.id.lv_bottom_album_preview);
		tvBottomImagePreviewNumberInfo = (TextView) findViewById(R.id.tv_bottom_album_preview_num);
		lvHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.lv_bottom_horizontal_scroll_view);
		lvHorizontalScrollViewChild = (LinearLayout) findViewById(R.id.lv_bottom_horizontal_scroll_view_child);
		lvBottomAlbumPreviewLayerList = (LinearLayout) findViewById(R.id.lv_bottom_preview_layer_list);
		lvBottomAlbumPreviewLayerGrid = (LinearLayout) findViewById(R.id.lv_bottom_preview_layer_grid);
		layoutAllowUserToUpload = findViewById(R.id.layout_allow_user_to_upload);
		btnFavoriteLayer2 = (Button) findViewById(R.id.lv_bottom_preview_layer_grid_btn_favorite);
		tvMainProductSizeLayer2 = (TextView) findViewById(R.id.tv_bottom_album_preview_layer_2);
		ivAlbumIcon = (ImageView) findViewById(R.id.iv_album_icon);
		// These three buttons go to this activity's onClick(View), which switches on the view id.
		findViewById(R.id.lv_preview_btn_create_design_album).setOnClickListener(this);
		findViewById(R.id.lv_bottom_preview_layer_grid_btn_favorite).setOnClickListener(this);
		findViewById(R.id.lv_bottom_preview_layer_grid_btn_design_album).setOnClickListener(this);

		((TextView) findViewById(R.id.tv1)).setText(WZApplication.photographerInfo.txtCreateYourAlbum);

		// for proofing retailer
		Alb_Layout = (FrameLayout) findViewById(R.id.album_folder);
		progress_change_color = (RelativeLayout) findViewById(R.id.progress_change_color);
		Name_Alb = (TextView) findViewById(R.id.name_alb);
		txtfinishselection = (TextView) findViewById(R.id.txtfinishselection);
		full_alb_notify = (TextView) findViewById(R.id.full_alb_notify);
		Count_Proofing = (TextView) findViewById(R.id.count_alb);
		Progress_proofing = (ProgressBar) findViewById(R.id.progressBar_proofing);

		sharingLayout = findViewById(R.id.sharing_layout);
		btnShareImages = (Button) findViewById(R.id.btn_share_images);

		// The share bar stays only when isHideFolderItem(title) returns true for the current
		// title.
		if (!WZApplication.userInfo.isHideFolderItem(title)) {
			btnBottomLayout.setVisibility(View.GONE);
		}
		if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
			btnFavoriteLayer2.setVisibility(View.GONE);
		}

		btnShareImages.setOnClickListener(this);
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setText(WZApplication.userInfo.txtCancel);
		btnCancel.setOnClickListener(this);
		findViewById(R.id.sharing_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// consumes taps so they don't reach the gallery underneath
			}
		});

		int gridDividerSize = getResources().getDimensionPixelSize(R.dimen.user_gallery_divider_height);
		float ratio = ResolutionSet.fPro;

		// addedList gets one "false" per listed image before the adapter receives it, so both
		// lists start the same length.
		for (int i = 0; i < listImages.size(); i++) {
			addedList.add("false");
		}

		userGalleryRvAdapterAdapter = new UserGalleryRvAdapter(UserGalleryActivity.this, listImages, addedList, WZApplication.userInfo.products, false);
		// A one-column GridLayoutManager starts the gallery as a list. The grid and list buttons
		// change only its span count.
		rvPhotos.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));

		rvPhotos.setAdapter(userGalleryRvAdapterAdapter);

		if (WZApplication.userInfo.showStore == 1) {
			findViewById(R.id.rv_button_cart).setVisibility(View.VISIBLE);
			findViewById(R.id.rv_button_shop).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rv_button_cart).setVisibility(View.GONE);
			findViewById(R.id.rv_button_shop).setVisibility(View.GONE);

		}

		// showShop false removes the shop button even when showStore is 1.
		if (!WZApplication.userInfo.showShop) {
			findViewById(R.id.rv_button_shop).setVisibility(View.GONE);
		}

		layoutSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		layoutSwipeRefresh.setColorSchemeResources(R.color.blue, R.color.green, R.color.yellow, R.color.red);

		// With pull-to-refresh off, the swipe gesture is disabled and any spinner still running is
		// stopped.
		if (WZApplication.userInfo.pullToRefresh == 0) {
			layoutSwipeRefresh.setEnabled(false);
			if (layoutSwipeRefresh.isRefreshing()) {
				layoutSwipeRefresh.setRefreshing(false);
			}
		} else {
			layoutSwipeRefresh.setEnabled(true);
			layoutSwipeRefresh.setOnRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh() {
					pullToRefresh();
				}
			});
		}


		mIvCameraCapture = (ImageView) findViewById(R.id.iv_camera_button);
		mIvChooseFiles = (ImageView) findViewById(R.id.iv_choose_files);
		// Galleries that allow uploads swap the cart, shop and share buttons for the camera and
		// file-picker buttons.
		if (WZApplication.userInfo.allowUserUpload == 1) {
			mIvCameraCapture.setVisibility(View.VISIBLE);
			mIvChooseFiles.setVisibility(View.VISIBLE);
			findViewById(R.id.rv_button_cart).setVisibility(View.GONE);
			findViewById(R.id.rv_button_shop).setVisibility(View.GONE);
			if (btnBottomLayout.getVisibility() == View.VISIBLE) {
				btnBottomLayout.setVisibility(View.GONE);
			}
		}
		// hideCameraButton hides both upload buttons, not only the camera.
		if (WZApplication.userInfo.allowUserUpload == 1 && WZApplication.userInfo.hideCameraButton == 1) {
			mIvCameraCapture.setVisibility(View.GONE);
			mIvChooseFiles.setVisibility(View.GONE);
		}
		mIvCameraCapture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The file is created before the camera starts, because the camera writes into
					// it through the FileProvider URI. It stays in mCurrentCapturedImageFile so
					// onActivityResult can upload it, and it is deleted after a completed upload.
					mCurrentCapturedImageFile = MediaUtil.createImageFile(UserGalleryActivity.this);
				} catch (IOException e) {
					Log.e(TAG, "onClick: Cannot create file", e);
					return;
				}

				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE,
				// and the toast is shown instead.
				if (cameraIntent.resolveActivity(getPackageManager()) != null) {
					Uri photoURI = FileProvider.getUriForFile(UserGalleryActivity.this,
							"com.solrovia.adirpaparzi.fileprovider",
							mCurrentCapturedImageFile);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
					startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
				} else {
					Toast.makeText(UserGalleryActivity.this, "There are no camera app in your phone.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mIvChooseFiles.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the write permission is checked, but both storage permissions are
				// requested. The answer arrives in onRequestPermissionsResult under
				// REQUEST_READ_EXTERNAL. READ_EXTERNAL_STORAGE exists from API 16, so older
				// devices open the picker directly.
				if (ContextCompat.checkSelfPermission(UserGalleryActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						ActivityCompat.requestPermissions(UserGalleryActivity.this,
								new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.WRITE_EXTERNAL_STORAGE},
								REQUEST_READ_EXTERNAL);
					} else {
						openGalleryFilePicker();
					}
				} else {
					openGalleryFilePicker();
				}
			}

		});
		// A user with no proofing product gets neither the proofing toolbar, nor the album
		// preview, nor the album progress bar.
		if (WZApplication.userInfo.ProofingProduct()==null){
			layoutToolbarForProofing.setVisibility(View.GONE);
			lvBottomAlbumPreview.setVisibility(View.GONE);
			if(layoutToolbarForProofing.getVisibility()==View.GONE){
				lvBottomAlbumPreview.setVisibility(View.GONE);
			}
			Alb_Layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Undoes the slide-away done at the end of the list. The album bar moves back to zero
	 * translation, the old preview reappears while selection is open, and the sharing bar slides
	 * back up.
	 */
	private void showBottomLayout() {
		if (WZApplication.userInfo.showProofingSelectionUI()) {
			if (Alb_Layout.getTranslationY() > 0) {
				Alb_Layout.animate()
						.translationY(0)
						.setDuration(1000)
						.setInterpolator(new AccelerateInterpolator(2));
			}
		} else if (WZApplication.userInfo.showOldSelectionUI() && !WZApplication.userInfo.hasFinishedSelection()) {
			lvBottomAlbumPreview.setVisibility(View.VISIBLE);
			lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
			lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
		}
		if (sharingLayout.getVisibility() == View.VISIBLE && sharingLayout.getTranslationY() > 0f) {
			sharingLayout.animate()
					.translationY(0)
					.setDuration(500)
					.setInterpolator(new AccelerateInterpolator(2));
		}
	}

	/**
	 * With shouldResetTheList, the list is rebuilt from the intent extras under a new adapter and
	 * a fresh one-column layout manager, which is why the list icons are set back to full opacity.
	 * Without it, the current adapter only redraws.
	 */
	private void SetAll(boolean shouldResetTheList) {
		if (shouldResetTheList) {
			refreshListImages();

			// addedList is reused as it is, so after a reset its length can differ from the new
			// listImages.
			userGalleryRvAdapterAdapter = new UserGalleryRvAdapter(UserGalleryActivity.this, listImages, addedList, WZApplication.userInfo.products, false);
			rvPhotos.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
			rvPhotos.setAdapter(userGalleryRvAdapterAdapter);
		}

		userGalleryRvAdapterAdapter.notifyDataSetChanged();
		imgBtnAll.setAlpha(1.0f);
		imgBtnSelect.setAlpha(0.4f);
		imgBtnUnSelect.setAlpha(0.4f);

		imgBtnOpenListForProofing.setAlpha(1f);
		imgBtnOpenListForGuest.setAlpha(1f);
		imgBtnOpenGridForProofing.setAlpha(0.4f);
		imgBtnOpenGridForGuest.setAlpha(0.4f);
	}

	/**
	 * On reset, the list is narrowed to the images held by the proofing product (new selection UI)
	 * or by any product (otherwise). A null proofing product returns early, after
	 * refreshListImages has already replaced listImages but before the adapter or the button
	 * opacity changes.
	 */
	private void SetSelected(boolean shouldResetTheList, int removedIndex, String action) {
		ProductInfo proofingProduct;
		if (shouldResetTheList) {
			refreshListImages();
			ArrayList<Pair<Integer, Integer>> filteredImages = new ArrayList<Pair<Integer, Integer>>();
			proofingProduct = WZApplication.userInfo.ProofingProduct();
			if(proofingProduct==null)return;
			for (int i = 0; i < listImages.size(); i++) {

				Pair<Integer, Integer> itemInPos = listImages.get(i);
				if (WZApplication.userInfo.showProofingSelectionUI()) {
					if (proofingProduct.images.contains(itemInPos)) {
						// The list holds at most one entry per earlier image, so this check lets each
						// image in only once.
						if (filteredImages.size() <= i) {
							filteredImages.add(itemInPos);
						}
					}
				} else {
					for (int j = 0; j < WZApplication.userInfo.products.size(); j++) {
						if (WZApplication.userInfo.products.get(j).images.contains(itemInPos)) {
							if (filteredImages.size() <= i) {
								filteredImages.add(itemInPos);
							}
						}
					}
				}
			}
			// The filtered list keeps the order of the full list.
			listImages = filteredImages;

			userGalleryRvAdapterAdapter = new UserGalleryRvAdapter(UserGalleryActivity.this, listImages, addedList, WZApplication.userInfo.products, false);
			rvPhotos.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
			rvPhotos.setAdapter(userGalleryRvAdapterAdapter);
			userGalleryRvAdapterAdapter.notifyDataSetChanged();
		} else {
			// Without a reset, a single row is removed when an image is deselected elsewhere. For
			// example, a "removed" broadcast for the image in row 4 removes item 4 from
			// listImageInfo and calls notifyItemRemoved(4), so the row animates out without a
			// rebuild. A failed removal is logged, and notifyItemRemoved still runs.
			if (removedIndex != -1 && "removed".equals(action)) {
				try {
					userGalleryRvAdapterAdapter.listImageInfo.remove(removedIndex);
				} catch (Exception e) {
					Log.e(TAG, "SetSelected: ", e);
				}
				userGalleryRvAdapterAdapter.notifyItemRemoved(removedIndex);
			}
		}

		imgBtnAll.setAlpha(0.4f);
		imgBtnSelect.setAlpha(1.0f);
		imgBtnUnSelect.setAlpha(0.4f);
	}

	/**
	 * Mirrors SetSelected. On reset, it keeps the images that are not in the proofing product
	 * (when showStartSelection is set) or not in any product (otherwise). A null proofing product
	 * returns early, after listImages has already been refreshed.
	 */
	private void SetUnSelected(boolean shouldResetTheList, int removedIndex, String action) {
		ProductInfo proofingProduct;
		if (shouldResetTheList) {
			refreshListImages();
			proofingProduct = WZApplication.userInfo.ProofingProduct();
			if(proofingProduct==null)return;
			ArrayList<Pair<Integer, Integer>> filteredImages = new ArrayList<Pair<Integer, Integer>>();

			for (int i = 0; i < listImages.size(); i++) {

				Pair<Integer, Integer> itemInPos = listImages.get(i);
				if (WZApplication.userInfo.showStartSelection) {
					if (!proofingProduct.images.contains(itemInPos)) {
						if (filteredImages.size() <= i) {
							filteredImages.add(itemInPos);
						}
					}
				} else {
					for (int j = 0; j < WZApplication.userInfo.products.size(); j++) {
						// Once a product holding the image is found the loop stops; an image that
						// reaches the last product without a match is in no product and is added.
						if (WZApplication.userInfo.products.get(j).images.contains(itemInPos)) {
							break;
						}
						// An image is added only on the last product's turn, and only if no
						// earlier product held it, because a match breaks out of the loop before
						// reaching this check.
						if (j == WZApplication.userInfo.products.size() - 1 && filteredImages.size() <= i) {
							filteredImages.add(itemInPos);
						}
					}
				}
			}

			listImages = filteredImages;

			userGalleryRvAdapterAdapter = new UserGalleryRvAdapter(UserGalleryActivity.this, listImages, addedList, WZApplication.userInfo.products, false);
			rvPhotos.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));
			rvPhotos.setAdapter(userGalleryRvAdapterAdapter);
			userGalleryRvAdapterAdapter.notifyDataSetChanged();
		} else {
			// In the unselected view, an image newly "added" to a selection elsewhere leaves the
			// list as a single removed row.
			if (removedIndex != -1 && "added".equals(action)) {
				try {
					userGalleryRvAdapterAdapter.listImageInfo.remove(removedIndex);
				} catch (Exception e) {
					Log.e(TAG, "SetUnSelected: ", e);
				}
				userGalleryRvAdapterAdapter.notifyItemRemoved(removedIndex);
			}
		}

		imgBtnAll.setAlpha(0.4f);
		imgBtnSelect.setAlpha(0.4f);
		imgBtnUnSelect.setAlpha(1.0f);
	}

	/**
	 * Created in initTopScrolling. pullToRefresh and the folder-button click redraw it.
	 */
	FoldersAdapter mFoldersAdapter;
	/**
	 * Updated by loadCartCount. onClickCart opens the cart only when this count is above zero.
	 */
	public int mCartCount = 0;
	/**
	 * The camera's output file. It is null when no capture is pending, and is deleted and cleared
	 * once its upload completes.
	 */
	private File mCurrentCapturedImageFile;
	private SwipeRefreshLayout layoutSwipeRefresh;
	private float density;
	private TextView full_alb_notify;
	private TextView txtfinishselection;
	private ProgressBar Progress_proofing;
	private RelativeLayout progress_change_color;

	/**
	 * Inserts two layers at the back of the top bar: at index 0 the gallery's top photo,
	 * centre-cropped at 60% opacity, and at index 1 a black overlay at 75% opacity. The bar's own
	 * background is made transparent so both layers show through. One LayoutParams object serves
	 * both views.
	 */
	private void setupBackgroundOverlayForTopBar() {
		Log.d(TAG, "setupBackgroundOverlayForTopBar: previewImage is " + WZApplication.userInfo.topGalleryPhoto);

		ivTopbarBackground = new ImageView(this);
		ivTopbarBackground.setAlpha(0.6f);
		ivTopbarBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		topNavigationBar.addView(ivTopbarBackground, 0, layoutParams);
		// Without a top photo URL, only the dark overlay is visible.
		if (!TextUtils.isEmpty(WZApplication.userInfo.topGalleryPhoto)) {
			Picasso.with(this)
					.load(WZApplication.userInfo.topGalleryPhoto)
					.into(ivTopbarBackground);
		}

		View blackOverlay = new View(this);
		blackOverlay.setBackgroundColor(Color.parseColor("#000000"));
		blackOverlay.setAlpha(0.75f);
		topNavigationBar.addView(blackOverlay, 1, layoutParams);
		topNavigationBar.ivBackground.setBackgroundColor(getResources().getColor(android.R.color.transparent));
	}

	private ImageView ivTopbarBackground;

	/**
	 * Returns the file string of the first listed image, or "" when the list is empty. onClickCart
	 * passes it to HintShareDlg.
	 */
	public String getFirstImageUrl() {
		if (listImages.isEmpty()) {
			return "";
		}

		Pair<Integer, Integer> picked = listImages.get(0);
		return WZApplication.userInfo.images.get(picked.first).files.get(picked.second);
	}

	/**
	 * The picker asks only for image/jpeg, in line with uploadFileToS3 turning away .png paths.
	 * EXTRA_ALLOW_MULTIPLE needs API 18; several picks come back as ClipData in onActivityResult.
	 */
	private void openGalleryFilePicker() {
		Intent intent = new Intent();
		intent.setType("image/jpeg");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		intent.setAction(Intent.ACTION_GET_CONTENT);
		//starts new activity to select file and return data
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_MEDIA);
		} else {
			Toast.makeText(getActivity(), "No gallery app found. Please, install a gallery app to select media stored in your device.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fetches the user info again with the credentials saved in preferences, then rebuilds the
	 * screen from it. The spinner stops before anything else. A null result changes nothing, and
	 * an id of 0 shows the error text.
	 */
	private void pullToRefresh() {
		String userName = PrefManager.readPrefString(getActivity(), "UserName");
		String userPass = PrefManager.readPrefString(getActivity(), "UserPassword");
		new GetUserInfoTask(UserGalleryActivity.this, userName, userPass, true, new GetUserInfoTask.OnCompletedListener() {

			@Override
			public void onReceived(UserInfo userInfo) {
				layoutSwipeRefresh.setRefreshing(false);
				if(userInfo==null)return;
				if (userInfo.id == 0) {
					showInformDialog(WZApplication.photographerInfo.txtWrong);
				} else {
					// The list, the folder strip and the added flags are rebuilt only after
					// setUserInfo has stored the new data.
					application.setUserInfo(userInfo);
					refreshListImages();

					// reset top album
					initTopScrolling();

					// A new list replaces addedList, one "false" per image, and setImagetList
					// hands it to the adapter together with the new listImages.
					addedList = new ArrayList<String>();
					for (int i = 0; i < listImages.size(); i++) {
						addedList.add("false");
					}

					mFoldersAdapter.notifyDataSetChanged();
					userGalleryRvAdapterAdapter.setImagetList(listImages, addedList);
				}
			}
		}).execute();
	}

	/**
	 * Binds the horizontal folder strip, hides the toolbars as the expanded top bar expects, marks
	 * the current folder, and recomputes the title the same way refreshListImages does. It reads
	 * views found in initLayout, so it must run after that method; pullToRefresh calls it again
	 * with new data.
	 */
	public void initTopScrolling() {
		rvFolders = (RecyclerView) findViewById(R.id.folder_grid);
		// With one folder or none, the strip is hidden, since there is nothing to switch between.
		if (WZApplication.userInfo.images != null && WZApplication.userInfo.images.size() <= 1) {
			rvFolders.setVisibility(View.GONE);
		}
		final LinearLayoutManager layoutManager = new LinearLayoutManager(UserGalleryActivity.this, LinearLayoutManager.HORIZONTAL, false);
		rvFolders.setHasFixedSize(true);
		rvFolders.setLayoutManager(layoutManager);

		// create top folders adapter
		mFoldersAdapter = new FoldersAdapter(UserGalleryActivity.this, WZApplication.userInfo.images);
		rvFolders.setAdapter(mFoldersAdapter);
		
		Log.d(TAG, "onAnimationEnd: 1108"+WZApplication.userInfo.isProofing()+"??"+ WZApplication.userInfo.showGridListIconsOnProofing);
		if (WZApplication.userInfo.showGridListIconsOnProofing) {
			imgBtnOpenGridForProofing.setVisibility(View.VISIBLE);
			imgBtnOpenListForProofing.setVisibility(View.VISIBLE);
		}else{
			imgBtnOpenGridForProofing.setVisibility(View.GONE);
			imgBtnOpenListForProofing.setVisibility(View.GONE);
		}

		if (WZApplication.userInfo.isProofing()) {
			layoutToolbarForProofing.setVisibility(View.GONE);
			lvBottomAlbumPreview.setVisibility(View.GONE);
		} else {
			Log.d(TAG, "onAnimationEnd: 1112"+ WZApplication.userInfo.showGridListIconsOnProofing);
			layoutToolbarForProofing.setVisibility(View.GONE);
			lvBottomAlbumPreview.setVisibility(View.GONE);
			layoutToolbarForGuest.setVisibility(View.GONE);
		}
		// In product mode the adapter is told it was set up from a product click. It then marks
		// folderIndex.
		mFoldersAdapter.setOnSetupWhenClickingOnProduct(productIndex != -1);
		mFoldersAdapter.setSelectIndex(folderIndex);
		title = "";
		// The title of the folder shown (none for all folders) or the product name, as
		// refreshListImages sets it.
		if (productIndex == -1) {
			// When every folder is shown, folderIndex equals the folder count and the title stays
			// empty.
			if (folderIndex < WZApplication.userInfo.images.size()) {
				title = WZApplication.userInfo.images.get(folderIndex).title;
			}
		} else {
			title = WZApplication.userInfo.products.get(productIndex).name;
		}

		if (title.length() > 1) {
			title = title.substring(0, 1).toUpperCase() + title.substring(1);
		}
	}

	/**
	 * Toggles between a one-column list and a three-column grid. The top bar then shows the icon
	 * for the other mode, on the left in the English version and on the right otherwise.
	 */
	private void changeViewTypeOfGallery() {
		// The current mode is read from the adapter, so the adapter and the span count have to be
		// changed together.
		if (userGalleryRvAdapterAdapter.getCurrentViewType() == UserGalleryRvAdapter.LIST_VIEW) {
			// change to grid
			((GridLayoutManager) rvPhotos.getLayoutManager()).setSpanCount(3);
			rvPhotos.setHasFixedSize(false);
			userGalleryRvAdapterAdapter.setCurrentViewType(UserGalleryRvAdapter.GRID_VIEW);
			if (shouldHideLegacyBottomLayout()) {
				lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
				lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
			} else {
				btnBottomLayout.setVisibility(View.GONE);
			}

			if (WZApplication.photographerInfo.isEnglishVersion()) {
				topNavigationBar.setLeftImage(R.drawable.ic_list, -1);
			} else {
				topNavigationBar.setRightImage(R.drawable.ic_list, -1);
			}
		} else {
			// change to list
			((GridLayoutManager) rvPhotos.getLayoutManager()).setSpanCount(1);
			rvPhotos.setHasFixedSize(true);
			userGalleryRvAdapterAdapter.setCurrentViewType(UserGalleryRvAdapter.LIST_VIEW);

			if (shouldHideLegacyBottomLayout()) {
				lvBottomAlbumPreviewLayerGrid.setVisibility(View.GONE);
				lvBottomAlbumPreviewLayerList.setVisibility(View.VISIBLE);
			}

			if (WZApplication.photographerInfo.isEnglishVersion()) {
				topNavigationBar.setLeftImage(R.drawable.ic_grid, -1);
			} else {
				topNavigationBar.setRightImage(R.drawable.ic_grid, -1);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onImageSelected(
	                            Pair<Integer, Integer> selectedPhoto) {

		// provide the images to slide show activity
		// the total images is container by listImages
		// the first one is shown at first
		UserSlideShowActivity.listImages = listImages;

		// the selected photos (take from listImages previously) is container by selectedPhoto
		// integer first: refer to Folder contain images
		// integer second: refer to position of images in the Folder
		UserSlideShowActivity.selectedPhoto = selectedPhoto;

		// isHideShare is the opposite of isHideFolderItem(title).
		boolean shouldInitWithoutProductMenu = !WZApplication.userInfo.isHideFolderItem(title);
		startActivity(new Intent(UserGalleryActivity.this, UserSlideShowActivity.class).putExtra("IsPhotographer", false)
				.putExtra("isHideShare", shouldInitWithoutProductMenu));
	}

	/**
	 * Returns the folder index as refreshListImages last set it.
	 */
	public int getFolderIndex() {
		return folderIndex;
	}

	/**
	 * The album preview at the bottom replaces the share bar whenever the user selects photos for
	 * an album.
	 */
	boolean shouldHideLegacyBottomLayout() {
		return WZApplication.userInfo.isFeatureMoodBoardEnable() || WZApplication.userInfo.isFeatureNormalSelectionEnable()
				|| WZApplication.userInfo.isFeatureQuickAlbumEnable();
	}

	/**
	 * The bottom bar's album button: the quick album goes on to its prints, the main album to
	 * finishing its selection.
	 */
	void onCreateAlbumDesignOrFinishSelectionClick() {
		if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
			goToShopPrintWithQuickAlbum();
			return;
		}
		// The first product flagged as the main product opens the proofing screen. If none is
		// flagged, the tap does nothing.
		for (ProductInfo product : WZApplication.userInfo.products) {
			if (product.isMainProduct) {
				startActivity(makeProofingIntent(product));
				return;
			}
		}
	}

	/**
	 * Returns the product index, -1 when in folder mode.
	 */
	public int getProductIndex() {
		return productIndex;
	}

	@Override
	public void onTopRightClick(View v) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lv_bottom_preview_layer_grid_btn_favorite:
			startActivity(FavoriteProductActivity.newIntent(this));
			break;
		case R.id.lv_preview_btn_create_design_album:
		case R.id.lv_bottom_preview_layer_grid_btn_design_album:
			onCreateAlbumDesignOrFinishSelectionClick();
			break;
		case R.id.btn_share_images:
			// The share button does nothing while no image is chosen for sharing. Otherwise it
			// asks for the storage permissions first, with the answer arriving under
			// REQUEST_READ_EXTERNAL_FOR_SHARING.
			if (WZApplication.userInfo.sharingImages.size() > 0) {
				if (ContextCompat.checkSelfPermission(UserGalleryActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						ActivityCompat.requestPermissions(UserGalleryActivity.this,
								new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.WRITE_EXTERNAL_STORAGE},
								REQUEST_READ_EXTERNAL_FOR_SHARING);
					} else {
						shareImages();
					}
				} else {
					shareImages();
				}
			}
			break;
		case R.id.btn_cancel:
			// Cancel empties the shared sharing selection, hides the sharing bar through
			// setupSharingLayout, and redraws every row against the emptied selection.
			WZApplication.userInfo.sharingImages.clear();
			setupSharingLayout();
			userGalleryRvAdapterAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_folder_button:
			// The folder button's tag must be a numeric string; Integer.parseInt throws on any
			// other value.
			int clickedFolderIndex = Integer.parseInt((String) v.getTag());
			productIndex = -1;
			mSlideFrag.folderIndex = clickedFolderIndex;
			mSlideFrag.productIndex = -1;
			mSlideFrag.mMenuAdapter.notifyDataSetChanged();
			mFoldersAdapter.setOnSetupWhenClickingOnProduct(false);
			mFoldersAdapter.setSelectIndex(clickedFolderIndex);
			mFoldersAdapter.notifyDataSetChanged();
			// The index is written into the intent before refreshListImages, because that method
			// reads "FolderIndex" from the intent.
			getIntent().putExtra("FolderIndex", clickedFolderIndex);

			refreshListImages();

			// A new addedList of all "false", one flag per image of the new folder.
			addedList = new ArrayList<String>();
			for (int i = 0; i < listImages.size(); i++) {
				addedList.add("false");
			}
			// A new addedList, one "false" per image of the new folder, goes to the adapter with
			// the new list.
			userGalleryRvAdapterAdapter.setImagetList(listImages, addedList);
			break;
		default:
			break;
		}
	}

	/**
	 * Each case checks only grantResults[0], which is READ_EXTERNAL_STORAGE, the first permission
	 * in every request made here.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_READ_EXTERNAL:
				if (grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
					openGalleryFilePicker();
				} else {
					Toast.makeText(this, "File picker cannot execute without our permission!", Toast.LENGTH_SHORT).show();
				}
				break;

			case REQUEST_READ_EXTERNAL_FOR_SHARING:
				if (grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
					shareImages();
				} else {
					Toast.makeText(this, "File picker cannot execute without our permission!", Toast.LENGTH_SHORT).show();
				}
				break;

			case REQUEST_DOWNLOAD_IMAGE:
				if (grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
					// Uses the URL stored by checkReadStoragePermissionForDownloadImage before it
					// asked for permission.
					downloadImage(mWantedDownloadImage);
				} else {
					Toast.makeText(this, "File picker cannot execute without our permission!", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * Turns a picked content URI into a file path and passes it to the File overload. An
	 * unresolved path, a missing file or a URISyntaxException shows the error dialog. A path
	 * ending in ".png" shows the JPG-only message and uploads nothing.
	 */
	private void uploadFileToS3(@NonNull Uri uri, final boolean refresh) {
		try {
			String imagePath = UriUtils.getFilePath(this, uri);
			Log.d(TAG, "uploadFileToS3: upload file "+imagePath);
			if (imagePath == null) {
				Log.e(TAG, "uploadFileToS3: imagePath == null");
				new UploadImageErrorDlg(this).show();
			} else {
				if (imagePath.endsWith(".png")) {
					Toast.makeText(this, WZApplication.userInfo.txtOnlyJPGFilesSupported, Toast.LENGTH_SHORT).show();
					return;
				}

				File uploadFile = new File(imagePath);
				if (!uploadFile.exists()) {
					new UploadImageErrorDlg(this).show();
					Log.e(TAG, "uploadFileToS3: file doesn't exists");
					return;
				}
				uploadFileToS3(uploadFile, refresh);
			}
		} catch (URISyntaxException e) {
			Log.e(TAG, "onActivityResult: ", e);
			new UploadImageErrorDlg(this).show();
		}
	}
	private String mWantedDownloadImage;
	/**
	 * Uploads one file to the user's upload bucket with a public-read ACL, under the key
	 * uploadKeyPrefix + "/" + a new file name. A loading dialog stays open until the transfer
	 * completes or fails.
	 */
	private void uploadFileToS3(@NonNull File file, final boolean refresh) {
		String s3UploadKey = WZApplication.userInfo.uploadKeyPrefix + "/" + MediaUtil.createNewFileName();
		TransferUtility transferUtility = S3Util.getTransferUtility(this,
				WZApplication.userInfo.getCognitoPoolid(),
				WZApplication.userInfo.cognitoRegion,
				WZApplication.userInfo.cognitoRegion);

		TransferObserver uploadObserver =
				transferUtility.upload(WZApplication.userInfo.uploadBucket, s3UploadKey, file,
				CannedAccessControlList.PublicRead);
		Log.d(TAG, "run: upload file path to server " + s3UploadKey);
		Log.d(TAG, "run: file " + uploadObserver.getAbsoluteFilePath() + " with total byte " + uploadObserver.getBytesTransferred());
		Toast.makeText(UserGalleryActivity.this, WZApplication.userInfo.txtStartUploading, Toast.LENGTH_LONG).show();

		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		uploadObserver.setTransferListener(new TransferListener() {
			@Override
			public void onStateChanged(int id, TransferState state) {
				// Only COMPLETED is handled here; other states pass without effect, and failures
				// arrive in onError.
				if (state == TransferState.COMPLETED) {
					// The captured camera file is deleted once its upload completes, and the field
					// is cleared so nothing refers to the deleted file.
					if (mCurrentCapturedImageFile != null && mCurrentCapturedImageFile.exists()) {
						mCurrentCapturedImageFile.delete();
						mCurrentCapturedImageFile = null;
					}

					// Each upload closes its own loading dialog. When several files are picked only
					// the last upload has refresh set, so only it reloads.
					loadingDialog.dismiss();
					if (refresh) {
						// The success dialog gets a runnable that shows the refresh spinner and
						// reloads the user info, so the new upload appears in the gallery.
						new UploadImageSuccessDlg(UserGalleryActivity.this, new Runnable() {
							@Override
							public void run() {
								layoutSwipeRefresh.setRefreshing(true);
								pullToRefresh();
							}
						}).show();
					}
				}
			}

			@Override
			public void onProgressChanged(int id, long current, long total) {

			}

			@Override
			public void onError(int id, Exception ex) {
				Log.e(TAG, "run: upload file to S3 failed!", ex);
				loadingDialog.dismiss();
				new UploadImageErrorDlg(UserGalleryActivity.this).show();
			}

		});
	}

	/**
	 * Looks up the file path in the MediaStore DATA column of the first row. With no row or no
	 * cursor, it returns uri.getPath(); a null URI returns null. The cursor is closed on both
	 * paths. getColumnIndexOrThrow throws IllegalArgumentException if the column is missing.
	 */
	public String getPath(Uri uri) {
		if (uri == null) {
			return null;
		}
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			String filePath = cursor.getString(columnIndex);
			cursor.close();
			return filePath;
		}
		if (cursor != null) {
			cursor.close();
		}
		return uri.getPath();
	}

	public void onClickShop(View view) {
		startActivity(new Intent(getActivity(), UserShopActivity.class));

	}

	/**
	 * Refreshes the bottom preview for the active feature, then writes its prompt. With mood board
	 * or normal selection, the strip is rebuilt from the main product and {n} becomes that
	 * product's limit. With quick album, the strip comes from filesInQuickAlbum and {n} becomes
	 * quickAlbumButtonMin.
	 */
	private void updateFooterLayout() {
		StringBuilder sb = new StringBuilder();
		String textMsg = WZApplication.photographerInfo.txtSelectPhotosForAlbum;

		if (WZApplication.userInfo.isFeatureMoodBoardEnable() || WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
			updateAlbumBottomPreviewForFavoriteProduct(WZApplication.userInfo.favouriteImages.size());
			for (ProductInfo product : WZApplication.userInfo.products) {
				if (product.isMainProduct) {
					// The set is cleared before the strip is rebuilt. Otherwise
					// updateScrollableImagePreview would find every name already present and add
					// no thumbnails.
					WZApplication.userInfo.scrollableImagePreviewSet.clear();
					lvHorizontalScrollViewChild.removeAllViews();

					// An empty product hides the strip. The first later addition shows it again
					// when showStartSelection is set.
					if (product.images.isEmpty()) {
						lvHorizontalScrollView.setVisibility(View.GONE);
					}
					for (Pair<Integer, Integer> entry : product.images) {
						// Main-product entries go into the set as file strings looked up through
						// the images table, while quick-album entries go in as URLs built by
						// Utils.fileNameToUrl.
						String fileName = WZApplication.userInfo.images.get(entry.first).files.get(entry.second);
						updateScrollableImagePreview(fileName, true);
					}

					updateAlbumBottomPreviewForMainProduct(product.images.size());
				}
			}
			ivAlbumIcon.setImageResource(R.drawable.ic_create_album_design);
			for (int i = 0; i < WZApplication.userInfo.products.size(); i++) {
				// If several products are flagged as main, the first one replaces {n}, and later
				// products find no {n} left.
				if (WZApplication.userInfo.products.get(i).isMainProduct) {
					textMsg = textMsg.replace("{n}", "" + WZApplication.userInfo.products.get(i).limit);
				}
			}
		} else if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
			WZApplication.userInfo.scrollableImagePreviewSet.clear();
			lvHorizontalScrollViewChild.removeAllViews();
			if (WZApplication.userInfo.filesInQuickAlbum.isEmpty()) {
				lvHorizontalScrollView.setVisibility(View.GONE);
			}
			for (String fileName : WZApplication.userInfo.filesInQuickAlbum) {
				updateScrollableImagePreview(Utils.fileNameToUrl(WZApplication.userInfo.baseUrl, null, fileName), true);
			}

			((TextView) findViewById(R.id.tv_quick_album_count)).setText(String.format("%s", WZApplication.userInfo.filesInQuickAlbum.size()));
			ivAlbumIcon.setImageResource(R.drawable.ic_quick_album_preview);
			updateAlbumBottomPreviewForMainProduct(WZApplication.userInfo.filesInQuickAlbum.size());

			textMsg = textMsg.replace("{n}", "" + WZApplication.userInfo.quickAlbumButtonMin);
		}

		int txtMsgLen = textMsg.length();
		double percent = 0.4;
		boolean passed = false;

		// break the message once, at the first space past 40% of its length
		for (int i = 0; i < txtMsgLen; i++) {
			// Breaks the message once, at the first space whose index is at least 40% of the
			// length. For example, "Select 20 photos for your album" has 31 characters, so the
			// threshold is 12.4. The first space at or past it is at index 16, which gives "Select
			// 20 photos " then a new line, then "for your album".
			char charAti = textMsg.charAt(i);
			sb.append(charAti);
			if (!passed && i >= txtMsgLen * percent && charAti == ' ') {
				passed = true;
				sb.append("\n");
			}
		}

		((TextView) findViewById(R.id.tv_bottom_preview_ads)).setText(sb.toString());
	}

	/**
	 * Keeps the thumbnail strip and scrollableImagePreviewSet in step. Adding a name already in
	 * the set, or removing one that is absent, returns at once. Otherwise a thumbnail tagged with
	 * the name is appended or removed, and the count label is set to the set's new size.
	 */
	public void updateScrollableImagePreview(String fileName, boolean isAdded) {
		if (isAdded) {
			if (WZApplication.userInfo.scrollableImagePreviewSet.contains(fileName)) {
				return;
			}
			WZApplication.userInfo.scrollableImagePreviewSet.add(fileName);
		} else {
			if (!WZApplication.userInfo.scrollableImagePreviewSet.contains(fileName)) {
				return;
			}

			// Removal scans the set for a case-insensitive match and removes only the first one.
			Iterator<String> iterator = WZApplication.userInfo.scrollableImagePreviewSet.iterator();
			while (iterator.hasNext()) {
				String next = iterator.next();
				if (next.equalsIgnoreCase(fileName)) {
					iterator.remove();
					break;
				}
			}
		}

		if (isAdded) {
			// A strip hidden for being empty shows again; without start selection SetBottomData
			// keeps it hidden.
			if (WZApplication.userInfo.showStartSelection) {
				lvHorizontalScrollView.setVisibility(View.VISIBLE);
			}
			int size = WZApplication.userInfo.scrollableImagePreviewSet.size();
			ImageView imageView = new ImageView(getActivity());

			// Each thumbnail is 100 wide, fills the strip's height and has 4 on either side. The
			// tag is what the removal path later searches for.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT);
			params.leftMargin = 4;
			params.rightMargin = 4;
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setTag(fileName);

			lvHorizontalScrollViewChild.addView(imageView, params);
			ResolutionSet._instance.iterateChild(imageView);
			Picasso.with(getActivity())
					.load(Utils.getSmallImageUrl(fileName))
					.placeholder(android.R.color.darker_gray)
					.into(imageView);
		} else {
			// Removing the last thumbnail hides the strip.
			if (WZApplication.userInfo.scrollableImagePreviewSet.isEmpty()) {
				lvHorizontalScrollView.setVisibility(View.GONE);
			}

			if (lvHorizontalScrollViewChild.getChildCount() > 0) {
				int childCount = lvHorizontalScrollViewChild.getChildCount();
				int removeIndex = 0;

				// Finds the child whose String tag matches the name, ignoring case, and removes it
				// at that index.
				for (int i = 0; i < childCount; i++) {
					View childAt = lvHorizontalScrollViewChild.getChildAt(i);
					Object tag = childAt.getTag();
					if (tag instanceof String) {
						if (((String) tag).equalsIgnoreCase(fileName)) {
							removeIndex = i;
							break;
						}
					}
				}

				lvHorizontalScrollViewChild.removeViewAt(removeIndex);
			}
		}
		tvBottomImagePreviewNumberInfo.setText(String.valueOf(WZApplication.userInfo.scrollableImagePreviewSet.size()));
	}

	public void updateAlbumBottomPreviewForMainProduct(int size) {
		tvMainProductSizeLayer2.setText(String.format("%s", size));
	}

	public void updateAlbumBottomPreviewForFavoriteProduct(int size) {
		btnFavoriteLayer2.setText(String.format(WZApplication.photographerInfo.txtFavorites + "  %s", size));
	}

	/**
	 * After selection is finished, a tap opens the slideshow. Before that, the gallery switches to
	 * list mode and then scrolls to the tapped row. The 500 ms delay lets the one-column layout
	 * take effect before the scroll starts.
	 */
	public void onItemSelected(Pair<Integer, Integer> selectedPhoto,
	                           int selectedIndex) {
		if (WZApplication.userInfo.hasFinishedSelection()) {
			onImageSelected(selectedPhoto);
		} else {
			imgBtnOpenListForProofing.performClick();
			rvPhotos.postDelayed(new Runnable() {
				@Override
				public void run() {
					rvPhotos.smoothScrollToPosition(selectedIndex);
				}
			}, 500);
		}
	}

	public void goToShopPrint(String image, String pictureName) {
		Intent shopPrint = new Intent(getActivity(), UserShopPrintActivity.class);
		shopPrint.putExtra("image", image);
		shopPrint.putExtra("pictureName", pictureName);
		startActivity(shopPrint);
	}

	public void goToCarosel(String image, String pictureName) {
		Intent caroselView = new Intent(getActivity(), CaroselActivity.class);
		caroselView.putExtra("image", image);
		caroselView.putExtra("pictureName", pictureName);
		startActivity(caroselView);

	}

	public void goToShopPrintWithQuickAlbum() {
		Intent shopPrint = new Intent(getActivity(), UserShopPrintActivity.class);
		shopPrint.putExtra("solrovia.intent.extra.QUICK_ALBUM", true);
		startActivity(shopPrint);

	}

	/**
	 * The quick-album counter shows the size the caller passes, while the main-product preview
	 * shows the current size of filesInQuickAlbum.
	 */
	public void onQuickAlbumAddedRemoved(boolean added, String fileName,
			int size) {
		((TextView) findViewById(R.id.tv_quick_album_count)).setText(String.format("%s", size));
		updateAlbumBottomPreviewForMainProduct(WZApplication.userInfo.filesInQuickAlbum.size());
		updateScrollableImagePreview(fileName, added);
	}

	/**
	 * The index must be within addedList, because List.set throws outside its bounds. The value is
	 * stored as the string "true" or "false".
	 */
	public void setAddedInfo(int index, boolean isAdded) {
		if (isAdded) {
			addedList.set(index, "true");
		} else {
			addedList.set(index, "false");
		}

		Log.d("isAdded:", addedList.get(index));
	}

	/**
	 * Opens the rating screen, with a fade transition, only when showReviewPopup is 1 and the
	 * showFacebookReview preference reads false.
	 */
	public void onFacebookReview() {
		boolean isShowFacebookReview = PrefManager.readPrefBoolean(this, "showFacebookReview");
		Log.d(TAG, "onFacebookReview: " + (WZApplication.photographerInfo.showReviewPopup) + ">>" + isShowFacebookReview);
		if (WZApplication.photographerInfo.showReviewPopup == 1 && !isShowFacebookReview) {
			xTremePushTag("present_offer","");
			startActivity(new Intent(this, RatingActivity.class));
			overridePendingTransition(R.anim.move_in_fade, R.anim.move_out_fade);
		}
	}

	/**
	 * Handles "AddIntent" broadcasts about images added to or removed from a selection. It finds
	 * the row of the (first, second) image in the adapter's list, then updates according to the
	 * active filter. For example, first=1 and second=3 found at row 7 under SELECTED with action
	 * "removed" removes row 7. The bottom bar is recomputed after every broadcast.
	 */
	private BroadcastReceiver mAddIntentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!"AddIntent".equals(intent.getAction())) return;

			String addRemoveType = intent.getStringExtra("action");
			int firstIndex = intent.getIntExtra("first", -1);
			int secondIndex = intent.getIntExtra("second", -1);

			int removedIndex = -1;
			// A missing "first" or "second" extra leaves removedIndex at -1, and no single row is
			// removed.
			if (firstIndex != -1 && secondIndex != -1) {
				for (int i = 0, count = userGalleryRvAdapterAdapter.listImageInfo.size(); i < count; i++) {
					Pair<Integer, Integer> integerIntegerPair = userGalleryRvAdapterAdapter.listImageInfo.get(i);
					if (integerIntegerPair.first == firstIndex && integerIntegerPair.second == secondIndex) {
						removedIndex = i;
						break;
					}
				}
			}

			try {
				// A stateType outside the three values leaves the list as it is.
				switch (stateType) {
					// Under ALL, the list is rebuilt only when the broadcast sets
					// shouldResetTheList. Otherwise the adapter just redraws.
					case "ALL":
						SetAll(intent.getBooleanExtra("shouldResetTheList", false));
					break;

					case "SELECTED":
						SetSelected(false, removedIndex, addRemoveType);
						break;

					case "UNSELECTED":
						SetUnSelected(false, removedIndex, addRemoveType);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			SetBottomData();

		}
	};

	/**
	 * Registers the four local receivers, so they act only while the screen is in front; onPause
	 * removes them. The counters are zeroed first and then recomputed, which stops stale numbers
	 * from an earlier visit from showing.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBottomProgressReceiver,
				new IntentFilter("Bottom_Progress_req"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mProgress_click,
				new IntentFilter("Progress_click"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAddIntentReceiver,
				new IntentFilter("AddIntent"));

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(allPhotosMenuClicked,
				new IntentFilter("AllPhotos"));

		btnFavoriteLayer2.setText(String.format(WZApplication.photographerInfo.txtFavorites + "  %s", 0));
		tvMainProductSizeLayer2.setText("0");
		((TextView) findViewById(R.id.tv_quick_album_count)).setText("0");
		tvBottomImagePreviewNumberInfo.setText("0");
		updateAlbFolder();
		loadCartCount();
		updateFooterLayout();

		userGalleryRvAdapterAdapter.notifyDataSetChanged();

		String screenName = "UserGallery";
		application.handleScreenTrackingAnalytics(screenName);

		final ProductInfo proofingProduct = WZApplication.userInfo.ProofingProduct();
		if (proofingProduct != null) {
			Count_Proofing.setText(String.valueOf(proofingProduct.images.size()) + " Of " + String.valueOf(proofingProduct.limit));
			Log.d(TAG, "SetBottomData resume: "+String.valueOf(proofingProduct.images.size()) + " Of " + String.valueOf(proofingProduct.limit));
			// The progress is the selected count over the limit, as a percentage truncated to an
			// int. For example, 12 of 30 gives 40 and 29 of 30 gives 96. The finished look appears
			// only when the bar reads exactly 100.
			float progress = ((float) proofingProduct.images.size() / (float) proofingProduct.limit) * (100);
			Progress_proofing.setProgress((int) progress);
			if (Progress_proofing.getProgress() == 100) {
				txtfinishselection.setVisibility(View.VISIBLE);
				txtfinishselection.setText(WZApplication.userInfo.txtFinishSelection);
				Name_Alb.setVisibility(View.GONE);
				Progress_proofing.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progressbar_green));
				progress_change_color.setBackgroundColor(Color.parseColor("#98A957"));
				Count_Proofing.setTextColor(Color.WHITE);
			}
		}

		setupSharingLayout();
	}

	/**
	 * Shows the sharing bar with the number of chosen images appended to the share text, for
	 * example "(3)". With no images, it hides the bar and the Facebook button, which onShare shows
	 * again.
	 */
	public void setupSharingLayout() {
		if (WZApplication.userInfo.sharingImages.isEmpty()) {
			sharingLayout.setVisibility(View.GONE);
			btnFbLogin.setVisibility(View.GONE);
		} else {
			sharingLayout.setVisibility(View.VISIBLE);
			btnShareImages.setText(String.format(WZApplication.userInfo.txtShareImages + " (%d)",
					WZApplication.userInfo.sharingImages.size()));
		}
	}

	/**
	 * Routes a tap on the bottom progress bar the same way as the Alb_Layout click in
	 * SetBottomData. A visible finish text opens the proofing screen, and a visible album name
	 * opens the continue screen.
	 */
	private BroadcastReceiver mProgress_click = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!"Progress_click".equals(intent.getAction())) return;

			String messageStr = intent.getStringExtra("Progress_click");
			try {
				Log.d("Call ", messageStr);
				if (txtfinishselection.getVisibility() == View.VISIBLE) {
					ProductInfo proofingProduct = WZApplication.userInfo.ProofingProduct();
					if (proofingProduct == null) return;

					Intent proofingIntent = makeProofingIntent(proofingProduct);

					startActivity(proofingIntent);
				} else if (Name_Alb.getVisibility() == View.VISIBLE) {
					Intent continueIntent = new Intent(getActivity(), ProofingContinueActivity.class);
					startActivity(continueIntent);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Recomputes the bottom proofing bar when another screen asks for it. It has no action check
	 * of its own; the "Bottom_Progress_req" filter it is registered with limits what reaches it.
	 */
	private BroadcastReceiver mBottomProgressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String messageStr = intent.getStringExtra("Bottom_Progress_req");
			try {
				Log.d("Call ", messageStr);
				SetBottomData();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * All four receivers are removed before super.onPause, matching their registration in
	 * onResume.
	 */
	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBottomProgressReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mProgress_click);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAddIntentReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(allPhotosMenuClicked);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * With album preview features on, the preview bar takes the bottom and the other two bars
	 * hide. Otherwise all three hide and the list gets 8dp of bottom padding, for example 24px at
	 * density 3.
	 */
	private void updateBottomLayout() {
		if (shouldHideLegacyBottomLayout()) {
			Alb_Layout.setVisibility(View.GONE);
			btnBottomLayout.setVisibility(View.GONE);
			lvBottomAlbumPreview.setVisibility(View.VISIBLE);
		} else {
			btnBottomLayout.setVisibility(View.GONE);
			lvBottomAlbumPreview.setVisibility(View.GONE);
			Alb_Layout.setVisibility(View.GONE);
			final int bottomNavHeight = (int) (getResources().getDisplayMetrics().density * 8f);
			rvPhotos.setPadding(0, 0, 0, bottomNavHeight);
		}
	}

	/**
	 * The proofing album bar shows only with the proofing selection UI in a proofing gallery.
	 * Non-proofing galleries with that UI get the preview layout from updateBottomLayout and the
	 * 8dp padding.
	 */
	private void updateAlbFolder() {
		if (!WZApplication.userInfo.showProofingSelectionUI()) {
			Alb_Layout.setVisibility(View.GONE);
		} else {
			if (WZApplication.userInfo.isProofing()) {
				Alb_Layout.setVisibility(View.VISIBLE);
			} else {
				Alb_Layout.setVisibility(View.GONE);
				updateBottomLayout();
				final int bottomNavHeight = (int) (getResources().getDisplayMetrics().density * 8f);
				rvPhotos.setPadding(0, 0, 0, bottomNavHeight);
			}

		}
	}

	public void onClickCart(View view) {
		// A non-empty cart opens the cart. An empty cart shows a HintShareDlg with the first
		// listed image for proofing galleries with the store disabled, and for store or
		// quick-album galleries. In any other case the tap does nothing.
		if (mCartCount > 0 ) {
			startActivity(new Intent(getActivity(), UserCartActivity.class));
		} else {

			if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
				new HintShareDlg(this, 1, getFirstImageUrl(), new HintShareDlg.OnHintShareListener() {
					@Override
					public void onSucces(int hintValues) {
					}
				}).show();

			} else if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
				new HintShareDlg(this, 1, getFirstImageUrl(), new HintShareDlg.OnHintShareListener() {
					@Override
					public void onSucces(int hintValues) {
					}
				}).show();
			} else if (WZApplication.userInfo.showStore == 1 || WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
				new HintShareDlg(this, 1, getFirstImageUrl(), new HintShareDlg.OnHintShareListener() {
					@Override
					public void onSucces(int hintValues) {
					}
				}).show();
			}
		}
	}

	/**
	 * Fetches the cart count in the background, then writes it to the count label, to mCartCount
	 * and to the top bar's badge.
	 */
	public void loadCartCount() {
		new GetCountCartTask(this, true, new GetCountCartTask.OnGetCountCartListner() {
			@Override
			public void onGetCountCart(int countCart) {
				tvCartCount.setText(String.format("%d", countCart));
				mCartCount = countCart;
				topNavigationBar.setNotificationBadge(countCart);
			}
		}).execute();
	}

	/**
	 * Redraws the bottom proofing bar. Without start selection, the bar and the strip hide, and
	 * the old preview shows the finish text until selection is finished. With it, the proofing
	 * product's name, its "selected x of y" text and its progress are filled in. For example, "{x}
	 * of {y}" with 12 images and a limit of 30 reads "12 of 30". A null proofing product leaves
	 * the bar untouched.
	 */
	public void SetBottomData() {

		if (!WZApplication.userInfo.showStartSelection) {
			Alb_Layout.setVisibility(View.GONE);
			lvHorizontalScrollView.setVisibility(View.GONE);

			if (WZApplication.userInfo.hasFinishedSelection()) {
				lvBottomAlbumPreview.setVisibility(View.GONE);
				lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
				lvBottomAlbumPreviewLayerGrid.setVisibility(View.GONE);
			} else {
				lvBottomAlbumPreview.setVisibility(View.VISIBLE);
				lvBottomAlbumPreviewLayerList.setVisibility(View.GONE);
				lvBottomAlbumPreviewLayerGrid.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv1)).setText(WZApplication.photographerInfo.txtFinishSelection);
				findViewById(R.id.iv1).setVisibility(View.GONE);
				tvMainProductSizeLayer2.setVisibility(View.GONE);
			}
			return;
		}
		ProductInfo proofingProduct = WZApplication.userInfo.ProofingProduct();
		if(proofingProduct==null)return;

		Name_Alb.setText(proofingProduct.name);
		Count_Proofing.setText(WZApplication.userInfo.txtSelectedXOfY.replace("{x}",String.valueOf(proofingProduct.images.size())).replace("{y}",String.valueOf(proofingProduct.limit)));
		Log.d(TAG, "SetBottomData: "+WZApplication.userInfo.txtSelectedXOfY.replace("{x}",String.valueOf(proofingProduct.images.size())).replace("{y}",String.valueOf(proofingProduct.limit)));
		float progress = ((float) proofingProduct.images.size() / (float) proofingProduct.limit) * (100);
		Progress_proofing.setProgress((int) progress);
		Progress_proofing.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progressbar));
		txtfinishselection.setVisibility(View.GONE);
		full_alb_notify.setText(WZApplication.userInfo.txtFinishSelection);
		txtfinishselection.setVisibility(View.VISIBLE);
		// The proofing intent is built once per call, and the click listener at the end of this
		// method captures it.
		Intent ProofingIntent = makeProofingIntent(proofingProduct);
		// Below 100 the bar shows the album name on a light background. At 100 it shows the finish
		// text on green. The click listener tells the two states apart by which of these texts is
		// visible.
		if (Progress_proofing.getProgress() != 100) {
			txtfinishselection.setVisibility(View.GONE);
			full_alb_notify.setVisibility(View.GONE);
			Name_Alb.setVisibility(View.VISIBLE);
			Progress_proofing.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progressbar));
			Alb_Layout.setBackgroundColor(getResources().getColor(R.color.white_transparent));
			Count_Proofing.setTextColor(getResources().getColor(R.color.black));
			progress_change_color.setBackgroundColor(getResources().getColor(R.color.white_transparent));
		}
		if (Progress_proofing.getProgress() == 100) {
			txtfinishselection.setVisibility(View.VISIBLE);
			txtfinishselection.setText(WZApplication.userInfo.txtFinishSelection);
			full_alb_notify.setText(WZApplication.userInfo.txtFinishSelection);
			Name_Alb.setVisibility(View.GONE);
			Progress_proofing.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progressbar_green));
			progress_change_color.setBackgroundColor(Color.parseColor("#98A957"));
			Count_Proofing.setTextColor(Color.WHITE);
			// A proofing gallery whose product holds exactly its limit opens the proofing screen
			// on every call that finds it full, including the calls from onCreate and from each
			// broadcast.
			if (proofingProduct.limit == proofingProduct.images.size()) {
				if (WZApplication.userInfo.isProofing()) {
					startActivity(ProofingIntent);
				}
			}
			// The full-album notice shows only when doneGallery is 2.
			if (WZApplication.userInfo.doneGallery == 2) {
				full_alb_notify.setVisibility(View.VISIBLE);
			} else {
				full_alb_notify.setVisibility(View.GONE);
			}
		}
		// The listener is replaced on each call, so a tap uses the state and the intent from the
		// most recent redraw.
		Alb_Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (txtfinishselection.getVisibility() == View.VISIBLE) {
					if (WZApplication.userInfo.isProofing()) {
						startActivity(ProofingIntent);
					}
				} else if (Name_Alb.getVisibility() == View.VISIBLE) {
					Intent continueIntent = new Intent(getActivity(), ProofingContinueActivity.class);
					startActivity(continueIntent);

				}
			}
		});
	}

	/**
	 * Packs the product's name, image count, limit and id as string extras for ProofingActivity;
	 * the id travels as the album key.
	 */
	@NonNull
	private Intent makeProofingIntent(ProductInfo proofingProduct) {
		Intent proofingIntent = new Intent(getActivity(), ProofingActivity.class);
		proofingIntent.putExtra("product_name", proofingProduct.name);
		proofingIntent.putExtra("product_img_size", String.valueOf(proofingProduct.images.size()));
		proofingIntent.putExtra("product_limit", String.valueOf(proofingProduct.limit));
		proofingIntent.putExtra("product_alb_key", String.valueOf(proofingProduct.id));
		Log.d("AlbKey", String.valueOf(proofingProduct.id));
		return proofingIntent;
	}

	private BroadcastReceiver allPhotosMenuClicked = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!"AllPhotos".equals(intent.getAction())) return;

			// Without a product or a "FolderIndex" extra, refreshListImages lists every folder.
			productIndex = -1;
			// Removing the extra makes refreshListImages fall back to its default, the folder
			// count, so every folder is listed.
			getIntent().removeExtra("FolderIndex");
			stateType = "ALL";
			SetAll(true);
		}
	};
	private CallbackManager callbackManager;
	private List<String> shareImageUrls;
	private AlertDialog alert;

	/**
	 * A Handler created as a field of the activity handles its messages on the main thread. Each
	 * message starts a new publish-permission login.
	 */
	public Handler loginWithPublishProc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loginWithRequestPublishPermission();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook login results are forwarded to callbackManager first, whatever the request
		// code.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		// Returning from any share clears the sharing selection and hides the sharing bar, whether
		// or not the share was completed.
		if (requestCode == SHARE_INTENT_CODE) {
			WZApplication.userInfo.sharingImages.clear();
			sharingLayout.setVisibility(View.GONE);
		}

		switch (requestCode) {
			case REQUEST_SELECT_MEDIA:
				if (resultCode == RESULT_OK) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						ClipData clipData = data.getClipData();
						if (clipData != null) {
							for (int i = 0; i < clipData.getItemCount(); i++) {
								// Every picked file is uploaded, but only the last one gets
								// refresh=true. With three picks, the flags are false, false,
								// true, so only the last upload offers the reload.
								uploadFileToS3(clipData.getItemAt(i).getUri(), i == clipData.getItemCount() - 1);
							}
						} else {
							uploadFileToS3(data.getData(), true);
						}
					} else {
						uploadFileToS3(data.getData(), true);
					}
				}
				break;

			case REQUEST_IMAGE_CAPTURE:
				if (resultCode == RESULT_OK) {
					try {
						// The camera has already written into mCurrentCapturedImageFile. A null
						// field means there is nothing to upload, and the error dialog shows
						// instead.
						if (mCurrentCapturedImageFile != null)
							uploadFileToS3(mCurrentCapturedImageFile, true);
						else {
							Log.d(TAG, "run: file is broken after back from camera");
							new UploadImageErrorDlg(this).show();
						}
					} catch (Exception e) {
						Log.e(TAG, "run: e when creating files", e);
						new UploadImageErrorDlg(this).show();
					}
				}
				break;
		}

	}

	/**
	 * Registers the publish callback on the shared LoginManager and then asks for publish_actions.
	 * A granted permission continues to shareImageByFaceBook.
	 */
	public void loginWithRequestPublishPermission() {
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// Without publish_actions the publish login is asked for again, unless the user has
				// just declined it.
				if (AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {
					shareImageByFaceBook();
				} else if (!loginResult.getRecentlyDeniedPermissions().contains("publish_actions")) {
					loginWithPublishProc.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onError(FacebookException error) {

			}
		});
		LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));

	}

	/**
	 * Turns each (folder, file) pair in sharingImages into its file string and downloads them all.
	 * Any failures are reported in a toast, and the files that did download go to onShare. With no
	 * image chosen, nothing runs.
	 */
	public void shareImages() {
		ArrayList<String> shareImageList = new ArrayList<>();
		Integer folderIndex, imageIndex;
		for (Pair<Integer, Integer> image : WZApplication.userInfo.sharingImages) {
			folderIndex = image.first;
			imageIndex = image.second;
			shareImageList.add(WZApplication.userInfo.images.get(folderIndex).files.get(imageIndex));
		}
		if (shareImageList.size() > 0) {
			new GetStackDownloadTask(UserGalleryActivity.this, true, shareImageList, new GetStackDownloadTask.OnGetStackDownloadListner() {
				@Override
				public void onComplete(List<String> downloadedIds, int failed) {
					if (failed > 0) {
						showToast(String.format("%d images is failed to download!", failed));
					}
					if (downloadedIds.size() > 0) {
						onShare(downloadedIds);
					}
				}
			}).execute();
		}
	}

	/**
	 * Keeps the downloaded paths for shareIntent and shareImageByFaceBook, then lists every
	 * activity that accepts ACTION_SEND_MULTIPLE with images. Taps are handled by the listeners
	 * each row gets in ShareIntentListAdapter.getView, not by the dialog's own click callback.
	 */
	public void onShare(List<String> imagePathList) {
		this.shareImageUrls = imagePathList;
		// The downloaded photos can now go to Facebook too.
		btnFbLogin.setVisibility(View.VISIBLE);
		Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.setType("image/*");
		PackageManager packManager = getPackageManager();
		List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(shareIntent, 0);
		ShareIntentListAdapter shareIntentListAdapter = new ShareIntentListAdapter(this, resolvedInfoList.toArray());
		AlertDialog.Builder builder = new AlertDialog.Builder(UserGalleryActivity.this);
		builder.setTitle("Share with ... ");
		builder.setAdapter(shareIntentListAdapter, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int wichbutton) {
				}
		});
		alert = builder.create();
		alert.show();
	}

	/**
	 * Each item is a ResolveInfo. A row shows the label and icon of the item's application, and a
	 * tap on the row or the label calls shareIntent with that label and ResolveInfo.
	 */
	public class ShareIntentListAdapter extends ArrayAdapter {
		private final Context context;
		Object[] items;

		public ShareIntentListAdapter(Context context, Object[] items) {
			super(context, R.layout.social_share, items);
			this.context = context;
			this.items = items;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A fresh row is inflated on every call, and convertView is not reused.
			final View rowView = inflater.inflate(R.layout.social_share, null,
					true);

			final TextView shareName = (TextView) rowView.findViewById(R.id.shareName);
			ImageView shareIcon = (ImageView) rowView.findViewById(R.id.shareImage);

			shareName
					.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo
							.loadLabel(context.getPackageManager()).toString());

			shareIcon
					.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo
							.loadIcon(context.getPackageManager()));

			rowView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shareIntent(shareName.getText(), ((ResolveInfo) items[position]));
				}
			});
			shareName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shareIntent(shareName.getText(), ((ResolveInfo) items[position]));
				}
			});

			return rowView;
		}
	}

	/**
	 * Closes the chooser and reports the share through putImageTaskWhatsup. When
	 * addStoreToWhatsapp is "1", ignoring case, the server first returns an id for a print-store
	 * link, and the images are then sent with a text that ends in basePathPrint plus that id.
	 * Otherwise they go straight to the chosen package with shareText.
	 */
	protected void shareIntent(final CharSequence appName, ResolveInfo ri) {
		alert.dismiss();

		putImageTaskWhatsup putImageTask=new putImageTaskWhatsup(this,appName.toString(),WZApplication.userInfo.sharingImages.size());
		putImageTask.execute();
		if(WZApplication.userInfo.addStoreToWhatsapp.equalsIgnoreCase("1")){
			JSONArray pic_names_arry = new JSONArray();
			JSONObject params = new JSONObject();
			for (int i=0;i<shareImageUrls.size();i++){
				String path = shareImageUrls.get(i);
				// Each path must begin with the encoded base URL, which is cut off, and "/gallery"
				// is added in front unless the remainder already starts with "/gallery/". For
				// example, base + "/a.jpg" becomes "/gallery/a.jpg". A path shorter than the
				// prefix makes substring throw.
				path = path.substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
				if(!path.startsWith("/gallery/"))
				{
					path = "/gallery"+path;
				}
				pic_names_arry.put(path);
			}
			try {
				params.put("pic_names",pic_names_arry);
			}catch (Exception ex){}


			GetWhatsappShareShopTask sendShareShopTask=new GetWhatsappShareShopTask(UserGalleryActivity.this,params, ri.activityInfo.packageName,true,new GetWhatsappShareShopTask.OnAddShareShopListner() {
				@Override
				public void OnAddShareShopListner(String urlId,final String packageName) {

					// In this branch the images go out as file URIs made by Uri.fromFile. The
					// other branch wraps the same download paths through the FileProvider.
					ArrayList<Uri> uris = new ArrayList<Uri>();
					for (int i = 0; i < shareImageUrls.size(); i++) {
						String s = shareImageUrls.get(i);
						String imagepath = GlobalFunc.getDownloadFilePath(s);
						uris.add(Uri.fromFile(new File(imagepath)));
						Log.e("imagepath 2",imagepath+"   \n"+Uri.fromFile(new File(imagepath)));
					}
					xTremePushTag("action_share","");
					Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
					// The intent is limited to the package the server callback passes back, so it
					// goes straight to that app without a second chooser.
					shareIntent.setPackage(packageName);
					shareIntent.setType("image/*");
					shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, WZApplication.userInfo.txtShareSubject);
					shareIntent.putExtra(Intent.EXTRA_TEXT, WZApplication.userInfo.shareText+" "+
							WZApplication.photographerInfo.txtToPrintPhone+" "+
							WZApplication.photographerInfo.basePathPrint+urlId);
					startActivityForResult(shareIntent,SHARE_INTENT_CODE);
				}
			});

			sendShareShopTask.execute();
		}
		else{
			Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			shareIntent.setPackage(ri.activityInfo.packageName);
			shareIntent.setType("image/*");
			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (int i = 0; i < shareImageUrls.size(); i++) {
				String s = shareImageUrls.get(i);
				String imagepath = GlobalFunc.getDownloadFilePath(s);
				uris.add(FileProvider.getUriForFile(this,
						"com.solrovia.adirpaparzi.fileprovider",
						new File(imagepath)));
			}
			xTremePushTag("action_share","");
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, WZApplication.userInfo.shareText);
			shareIntent.putExtra(Intent.EXTRA_TEXT, WZApplication.userInfo.shareText);
			startActivityForResult(shareIntent,SHARE_INTENT_CODE);
		}

	}
	/**
	 * Posts the shared images with the current access token. A reply containing "error", "access
	 * token" or "permission" logs out and clicks the login button to start over; any other reply
	 * finishes this activity.
	 */
	public void shareImageByFaceBook() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		String facebookToken = accessToken.getToken();

		Log.d("facebookPermission:",accessToken.toString());
		new ShareStackTask(UserGalleryActivity.this, facebookToken, true, shareImageUrls, new ShareStackTask.OnShareStackListner() {
			@Override
			public void onShareStackListner(String error) {
				if(error.contains("error") || error.contains("access token") || error.contains("permission")) {
					LoginManager.getInstance().logOut();
					btnFbLogin.performClick();
				}else{
					finish();
				}
			}
		}).execute();
	}

	/**
	 * Stores the URL first, because the permission answer arrives later in
	 * onRequestPermissionsResult without it.
	 */
	public void checkReadStoragePermissionForDownloadImage(String imageUrl) {
		mWantedDownloadImage = imageUrl;
		if (ContextCompat.checkSelfPermission(UserGalleryActivity.this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				ActivityCompat.requestPermissions(UserGalleryActivity.this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE},
						REQUEST_DOWNLOAD_IMAGE);
			} else {
				downloadImage(imageUrl);
			}
		} else {
			downloadImage(imageUrl);
		}
	}

	/**
	 * Downloads a single URL and reports success or failure in a toast.
	 */
	public void downloadImage(String imageUrl) {
		mWantedDownloadImage = imageUrl;
		Log.d(TAG, "perform downloading image " + imageUrl);
		new GetStackDownloadTask(UserGalleryActivity.this, true, Collections.singletonList(imageUrl), new GetStackDownloadTask.OnGetStackDownloadListner() {
			@Override
			public void onComplete(List<String> downloadedIds, int failed) {
				if (failed > 0) {
					showToast("Image is failed to download!");
				} else {
					showToast("Image downloaded!");
				}
			}
		}).execute();
	}

	/**
	 * Redraws only while the list is idle and not computing a layout. RecyclerView throws
	 * IllegalStateException if its data is changed during a layout pass, so a load finishing
	 * mid-scroll leaves the redraw to later.
	 */
	public void notifyImageLoaded(String path) {
		if (rvPhotos.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !rvPhotos.isComputingLayout()) {
			userGalleryRvAdapterAdapter.notifyDataSetChanged();
		}
	}
}
