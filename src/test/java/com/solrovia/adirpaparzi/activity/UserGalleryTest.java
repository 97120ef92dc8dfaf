/*
 * Drives the photo gallery screen end to end under Robolectric, covering the splash and sign-in
 * flow, folder and selection filters, uploads, sharing, album selection, quick album, cart and
 * slide show. Most tests sign a sample account in, open the gallery through the gallery helper,
 * and then click views or call adapter methods. They check the results against the adapter, the
 * account object or the server's recorded state. The row helper forces a layout so that a view
 * holder exists for a scrolled-to position. The started helper skips launched screens a test does
 * not care about, so tests do not depend on the order in which the gallery opens other activities.
 * Photos are addressed as (folder index, photo index) pairs throughout.
 */
package com.solrovia.adirpaparzi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.adirpaparzi.AppTest;
import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.adapter.UserGalleryRvAdapter;
import com.solrovia.adirpaparzi.dialog.HintShareDlg;
import com.solrovia.adirpaparzi.dialog.LoadingDialog;
import com.solrovia.adirpaparzi.dialog.QuickAlbumAlertDlg;
import com.solrovia.adirpaparzi.entity.ProductInfo;
import com.solrovia.adirpaparzi.entity.UserInfo;
import com.solrovia.adirpaparzi.utils.Pair;
import com.solrovia.adirpaparzi.utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.function.Predicate;

public class UserGalleryTest extends AppTest {

    /**
     * Builds the gallery with setup and visible so that it is created, resumed and attached. It
     * then idles the main looper so that work posted during start-up runs before the test asserts
     * anything.
     */
    private static UserGalleryActivity gallery(Intent intent) {
        UserGalleryActivity gallery = Robolectric.buildActivity(UserGalleryActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    /**
     * Returns the item view at an adapter position. findViewHolderForAdapterPosition gives null
     * for positions that are not laid out, so the list is scrolled there and then measured and
     * laid out again at its current size before the lookup.
     */
    private static View row(UserGalleryActivity gallery, int position) {
        RecyclerView photos = (RecyclerView) gallery.findViewById(R.id.recycler_view);
        photos.scrollToPosition(position);
        photos.measure(View.MeasureSpec.makeMeasureSpec(photos.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(photos.getHeight(), View.MeasureSpec.EXACTLY));
        photos.layout(photos.getLeft(), photos.getTop(), photos.getRight(), photos.getBottom());
        return photos.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(UserGalleryActivity gallery, int id) {
        return ((TextView) gallery.findViewById(id)).getText().toString();
    }

    /**
     * The next screen this one opened that the test looks for, skipping the others.
     */
    private static Intent started(UserGalleryActivity gallery, Predicate<Intent> wanted) throws Exception {
        // Takes launched screens in the order they were started and drops each one that fails the
        // predicate. The loop ends only on a match.
        for (Intent next = nextStarted(gallery); ; next = nextStarted(gallery)) {
            if (wanted.test(next)) {
                return next;
            }
        }
    }

    /**
     * Matches only explicit intents naming the given class, so an implicit intent with no
     * component never matches.
     */
    private static Predicate<Intent> screen(Class<?> screen) {
        return intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName());
    }

    /**
     * Clearing the preferences means the splash has no saved sign-in, so it must route to the
     * sign-in screen.
     */
    @Test
    public void startOpensTheSignInAndASignInOpensTheGallery() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        Intent main = nextStarted(Robolectric.setupActivity(SplashActivity.class));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity signIn = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("Adir Studio", ((TextView) signIn.findViewById(R.id.tv_user_name)).getText().toString());
        assertSame(android.graphics.Typeface.SERIF, ((TextView) signIn.findViewById(R.id.tv_user_name)).getTypeface());
        ((EditText) signIn.findViewById(R.id.edt_user_name)).setText("dana");
        ((EditText) signIn.findViewById(R.id.edt_password)).setText("guess");
        signIn.findViewById(R.id.btn_login).performClick();
        // A wrong password must show an error dialog instead of leaving the screen.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Wrong user name or password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) signIn.findViewById(R.id.edt_password)).setText("wedding26");
        signIn.findViewById(R.id.btn_login).performClick();
        // A correct sign-in finishes the sign-in screen, opens the gallery and stores the token.
        waitFor(signIn::isFinishing);
        assertEquals(UserGalleryActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        assertEquals("tok-dana-12", WZApplication.token);

        // With the token cleared, a fresh splash still goes straight to the gallery and the token
        // is set again, so the first sign-in is remembered without retyping credentials.
        WZApplication.token = null;
        assertEquals(UserGalleryActivity.class.getName(), nextStarted(Robolectric.setupActivity(SplashActivity.class)).getComponent().getClassName());
        assertEquals("tok-dana-12", WZApplication.token);
    }

    @Test
    public void linksOfThePhotographersPageOpenTheirAddress() throws Exception {
        signIn("dana", "wedding26");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView links = (RecyclerView) main.findViewById(R.id.rv_links);
        // The link at position 1 must open its web address as the data of the started intent.
        links.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_link_button).performClick();
        assertEquals("https://photo-store.example/studio/facebook", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void listAndGridSwitchAndAFolderOfTheStripOrTheMenuIsShown() throws Exception {
        UserInfo user = signIn("yoni", "party");
        UserGalleryActivity gallery = gallery(new Intent());
        // Sums the files of every folder, which is the item count the unfiltered gallery must
        // show.
        int photos = 0;
        for (com.solrovia.adirpaparzi.entity.FolderInfo folder : user.images) {
            photos += folder.files.size();
        }
        assertEquals(photos, gallery.userGalleryRvAdapterAdapter.getItemCount());
        // The grid and list buttons switch the adapter's view type both ways.
        gallery.findViewById(R.id.img_btn_open_grid).performClick();
        assertEquals(UserGalleryRvAdapter.GRID_VIEW, gallery.userGalleryRvAdapterAdapter.getCurrentViewType());
        gallery.findViewById(R.id.img_btn_open_list).performClick();
        assertEquals(UserGalleryRvAdapter.LIST_VIEW, gallery.userGalleryRvAdapterAdapter.getCurrentViewType());

        // the strip is hidden until the list is scrolled, so its button is made as the strip makes it
        RecyclerView folders = (RecyclerView) gallery.findViewById(R.id.folder_grid);
        RecyclerView.ViewHolder folder = folders.getAdapter().onCreateViewHolder(folders, 0);
        // Binding strip position 1 gives the second folder's button. Clicking it narrows the list
        // to that folder's single photo, pair (1, 0), and records folder index 1 in the slide
        // menu.
        folders.getAdapter().onBindViewHolder(folder, 1);
        TextView night = (TextView) folder.itemView.findViewById(R.id.tv_folder_button);
        assertEquals("Night", night.getText().toString());
        night.performClick();
        assertEquals(1, gallery.userGalleryRvAdapterAdapter.getItemCount());
        assertEquals(1, gallery.addedList.size());
        assertEquals(Pair.create(1, 0), gallery.userGalleryRvAdapterAdapter.listImageInfo.get(0));
        assertEquals(1, gallery.mSlideFrag.folderIndex);

        gallery.findViewById(R.id.btn_top_left).performClick();
        // Menu rows are shifted by one from folder indexes. Row 1 names the first folder, and
        // clicking it starts a gallery with FolderIndex 0, which holds 2 photos.
        assertEquals("Day", gallery.mSlideFrag.mMenuAdapter.getItem(1));
        gallery.mSlideFrag.performItemClick(null, 1, 1);
        Intent day = shadowOf(gallery).getNextStartedActivity();
        assertEquals(0, day.getIntExtra("FolderIndex", -1));
        UserGalleryActivity dayGallery = gallery(day);
        assertEquals(2, dayGallery.userGalleryRvAdapterAdapter.getItemCount());

        // the menu marks the folder shown, and its bar button closes it again
        View menuButton = dayGallery.findViewById(R.id.btn_top_left);
        tap(dayGallery, menuButton);
        assertTrue(dayGallery.mSlideFrag.isShown());
        ListView menu = dayGallery.mSlideFrag;
        // The row of the folder currently shown carries its own background color.
        assertEquals(0xFFDDEBFA, ((android.graphics.drawable.ColorDrawable) menu.getAdapter().getView(1, null, menu).getBackground()).getColor());
        tap(dayGallery, menuButton);
        assertFalse(dayGallery.mSlideFrag.isShown());
        // Closing the menu with its bar button must not launch any screen.
        assertNull(shadowOf(dayGallery).getNextStartedActivity());
        tap(dayGallery, menuButton);
        // Menu row 0 brings the same activity back to all photos. Idling lets the reload run
        // before the count is checked.
        click(menu, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(photos, dayGallery.userGalleryRvAdapterAdapter.getItemCount());
    }

    @Test
    public void filtersShowAllSelectedAndUnselectedPhotos() throws Exception {
        UserInfo user = signIn("dana", "wedding26");
        UserGalleryActivity gallery = gallery(new Intent());
        // The selected filter must list exactly the proofing product's pairs. This account has 5
        // photos, so the unselected filter gets the rest, none of them selected.
        ArrayList<Pair<Integer, Integer>> selected = user.ProofingProduct().images;
        gallery.findViewById(R.id.img_btn_open_selected_list).performClick();
        assertEquals(selected, gallery.userGalleryRvAdapterAdapter.listImageInfo);
        gallery.findViewById(R.id.img_btn_open_unselected_list).performClick();
        assertEquals(5 - selected.size(), gallery.userGalleryRvAdapterAdapter.listImageInfo.size());
        for (Pair<Integer, Integer> photo : gallery.userGalleryRvAdapterAdapter.listImageInfo) {
            assertFalse(selected.contains(photo));
        }
        gallery.findViewById(R.id.img_btn_open_all_list).performClick();
        assertEquals(5, gallery.userGalleryRvAdapterAdapter.getItemCount());

        // the album strip hides with its last photo and shows again with the next one
        View strip = gallery.findViewById(R.id.lv_bottom_horizontal_scroll_view);
        // A copy is iterated so the preview set can change during the loop. Once every preview is
        // removed the strip hides, and adding one photo shows it again.
        for (String photo : new ArrayList<>(user.scrollableImagePreviewSet)) {
            gallery.updateScrollableImagePreview(photo, false);
        }
        assertEquals(View.GONE, strip.getVisibility());
        gallery.updateScrollableImagePreview(user.images.get(0).files.get(0), true);
        assertEquals(View.VISIBLE, strip.getVisibility());

        // without start selection, unselected means in no product at all
        user.showStartSelection = false;
        ProductInfo second = new ProductInfo();
        second.images.add(Pair.create(1, 0));
        user.products.add(second);
        gallery.findViewById(R.id.img_btn_open_unselected_list).performClick();
        for (Pair<Integer, Integer> photo : gallery.userGalleryRvAdapterAdapter.listImageInfo) {
            assertFalse(selected.contains(photo) || second.images.contains(photo));
        }
    }

    @Test
    public void aFailedRefreshStopsTheSpinner() throws Exception {
        signIn("yoni", "party");
        UserGalleryActivity gallery = gallery(new Intent());
        // Changing the stored password makes the refresh fail. The spinner is started by hand and
        // the private refresh method is called through reflection, and the spinner must still
        // stop.
        PrefManager.writePrefString(app, "UserPassword", "changed");
        android.support.v4.widget.SwipeRefreshLayout refresh = (android.support.v4.widget.SwipeRefreshLayout) gallery.findViewById(R.id.swipe_refresh_layout);
        refresh.setRefreshing(true);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(gallery, "pullToRefresh");
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void pickedJpegIsUploadedAndShownAfterTheRefreshButAPngIsRefused() throws Exception {
        signIn("yoni", "party");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.documentsui";
        picker.activityInfo.name = "com.android.documentsui.Picker";
        // Registering a picker for JPEG content makes the choose-files button visible and gives
        // its click somewhere to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/jpeg"), picker);
        UserGalleryActivity gallery = gallery(new Intent());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.iv_choose_files).getVisibility());
        // The uploads folder may not exist yet, in which case list() is null and the count starts
        // at 0.
        String[] before = new File("target/s3/yoni/uploads").list();
        int uploads = before == null ? 0 : before.length;
        Uri[] picked = new Uri[3];
        for (int i = 0; i < picked.length; i++) {
            // Entry 0 gets a .png name and the others .jpg, but all three read the same JPEG file.
            // The name alone decides the refusal.
            picked[i] = Uri.parse("content://media/external/images/party" + i + (i == 0 ? ".png" : ".jpg"));
            shadowOf(app.getContentResolver()).registerInputStream(picked[i], new java.io.FileInputStream("stubs/server/files/yoni/Night/01.jpg"));
        }
        gallery.findViewById(R.id.iv_choose_files).performClick();
        // A single picked PNG comes back as plain data and is refused with a toast.
        shadowOf(gallery).receiveResult(nextStarted(gallery), android.app.Activity.RESULT_OK, new Intent().setData(picked[0]));
        assertEquals("Only JPG files can be uploaded", ShadowToast.getTextOfLatestToast());
        // two files picked at once: each upload closes its own loading dialog
        android.content.ClipData two = android.content.ClipData.newRawUri("photos", picked[1]);
        two.addItem(new android.content.ClipData.Item(picked[2]));
        Intent result = new Intent();
        result.setClipData(two);
        gallery.findViewById(R.id.iv_choose_files).performClick();
        shadowOf(gallery).receiveResult(nextStarted(gallery), android.app.Activity.RESULT_OK, result);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        // Waits until a dialog with an OK button is showing and no loading dialog is still open,
        // so that both uploads have closed their own loading dialogs before OK is pressed.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Uploads land in a third folder, titled Uploads, holding the earlier uploads plus the 2
        // new ones. The other two folders hold 2 and 1 photos, so the list shows 3 + uploads + 2 =
        // 5 + uploads items.
        waitFor(() -> WZApplication.userInfo.images.size() == 3 && WZApplication.userInfo.images.get(2).files.size() == uploads + 2);
        assertEquals("Uploads", WZApplication.userInfo.images.get(2).title);
        assertEquals(5 + uploads, gallery.userGalleryRvAdapterAdapter.getItemCount());
    }

    @Test
    public void sharedPhotosAreDownloadedAndTheWhatsappShareGetsAShopLink() throws Exception {
        UserInfo user = signIn("dana", "wedding26");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.ShareActivity";
        whatsapp.activityInfo.applicationInfo = new ApplicationInfo();
        whatsapp.activityInfo.applicationInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.applicationInfo.nonLocalizedLabel = "WhatsApp";
        // Registers one share target for multi-image sends so the chooser dialog has a row to show
        // and click.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*"), whatsapp);

        UserGalleryActivity gallery = gallery(new Intent());
        // Rows 0 and 3 are pairs (0, 0) and (1, 0), because the first folder holds 3 photos.
        // Checking both shows the sharing bar with a count of 2.
        row(gallery, 0).findViewById(R.id.cb_share).performClick();
        row(gallery, 3).findViewById(R.id.cb_share).performClick();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.sharing_layout).getVisibility());
        assertEquals("Share (2)", text(gallery, R.id.btn_share_images));
        gallery.findViewById(R.id.btn_share_images).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView apps = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
        View whatsappRow = apps.getAdapter().getView(0, null, apps);
        assertEquals("WhatsApp", ((TextView) whatsappRow.findViewById(R.id.shareName)).getText().toString());
        // Opening the chooser already downloaded the shared photos. The file for pair (1, 0) must
        // exist at its download path.
        assertTrue(new File(com.solrovia.adirpaparzi.utils.GlobalFunc.getDownloadFilePath(user.images.get(1).files.get(0))).isFile());

        int shared = serverUser(user.GUID).optInt("sharedImages");
        whatsappRow.performClick();
        // Other screens may start first, so the share intent is picked out by its action.
        Intent share = started(gallery, intent -> Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()));
        // The server's shared-image counter grows by the 2 photos sent.
        assertEquals(shared + 2, serverUser(user.GUID).getInt("sharedImages"));
        assertEquals("com.whatsapp", share.getPackage());
        // Ceremony/01.jpg and Party/01.jpg keep a file each
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        assertNotEquals(files.get(0), files.get(1));
        String urlId = serverLinkFor("/gallery/dana/Ceremony/01.jpg");
        // The share text ends with a print link whose id is the server's share-link key for the
        // first checked photo.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://photo-store.example/print/" + urlId));
    }

    @Test
    public void downloadedSharePhotosGoToFacebookThroughItsSignIn() throws Exception {
        UserInfo user = signIn("dana", "wedding26");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserGalleryActivity gallery = gallery(new Intent());
        View facebook = gallery.findViewById(R.id.btn_login_facebook);
        // Row 1 is pair (0, 1), the photo the server must later hold at the top of its stack.
        row(gallery, 1).findViewById(R.id.cb_share).performClick();
        assertFalse(facebook.isShown());
        gallery.findViewById(R.id.btn_share_images).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The chooser is cancelled, so the photo goes out only through the Facebook button. That
        // button is tapped even though it is not shown.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        tap(gallery, facebook);
        waitFor(gallery::isFinishing);
        assertEquals(user.images.get(0).files.get(1), serverUser(user.GUID).getJSONArray("stack").getString(0));
    }

    @Test
    public void selectingForTheAlbumCountsUpAndAtTheLimitOpensProofing() throws Exception {
        UserInfo user = signIn("dana", "wedding26");
        UserGalleryActivity gallery = gallery(new Intent());
        ProductInfo album = user.ProofingProduct();
        // Selects unselected rows in order until the proofing product reaches its limit. This
        // relies on enough unselected photos in the list.
        for (int position = 0; album.images.size() < album.limit; position++) {
            if (!album.images.contains(gallery.userGalleryRvAdapterAdapter.listImageInfo.get(position))) {
                int before = album.images.size();
                row(gallery, position).findViewById(R.id.btn_select).performClick();
                // Selection updates the product asynchronously, and idling then refreshes the
                // counter, which reads "N of 3 selected".
                waitFor(() -> album.images.size() > before);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(album.images.size() + " of 3 selected", text(gallery, R.id.count_alb));
            }
        }
        // Reaching the limit opens proofing with the limit and product key as string extras, and
        // the server product then holds 3 files.
        Intent proofing = started(gallery, screen(ProofingActivity.class));
        assertEquals("3", proofing.getStringExtra("product_limit"));
        assertEquals("501", proofing.getStringExtra("product_alb_key"));
        assertEquals(3, serverUser(user.GUID).getJSONArray("products").getJSONObject(0).getJSONArray("files").length());
    }

    @Test
    public void quickAlbumCountsItsPhotosAndWarnsOutsideItsLimits() throws Exception {
        UserInfo user = signIn("yoni", "party");
        UserGalleryActivity gallery = gallery(new Intent());
        assertEquals(String.valueOf(user.filesInQuickAlbum.size()), text(gallery, R.id.tv_quick_album_count));
        // The quick album label shows the account's quick album size. Clicking it while only 1
        // photo is in the album opens the quick album warning dialog.
        gallery.findViewById(R.id.tv_quick_album_count).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof QuickAlbumAlertDlg);

        // Adding row 1, pair (0, 1), grows the album to 2. Clicking the count then opens the print
        // screen in quick album mode, and the server list gets that photo as its second entry.
        row(gallery, 1).findViewById(R.id.btn_quick_album).performClick();
        waitFor(() -> user.filesInQuickAlbum.size() == 2);
        assertEquals("2", text(gallery, R.id.tv_quick_album_count));
        gallery.findViewById(R.id.tv_quick_album_count).performClick();
        Intent print = started(gallery, screen(UserShopPrintActivity.class));
        assertTrue(print.getBooleanExtra("solrovia.intent.extra.QUICK_ALBUM", false));
        assertEquals("/yoni/Day/02.jpg", serverUser(user.GUID).getJSONArray("filesInQuickAlbum").getString(1));
    }

    @Test
    public void cartCountComesFromTheServerAndAnEmptyCartShowsTheHint() throws Exception {
        UserInfo dana = signIn("dana", "wedding26");
        UserGalleryActivity gallery = gallery(new Intent());
        waitFor(() -> gallery.mCartCount > 0);
        // The badge is the sum of the count field of every server cart entry, not the number of
        // entries.
        int count = 0;
        org.json.JSONArray cart = serverUser(dana.GUID).getJSONArray("cart");
        for (int i = 0; i < cart.length(); i++) {
            count += cart.getJSONObject(i).getInt("count");
        }
        assertEquals(String.valueOf(count), text(gallery, R.id.tv_cart_count));
        gallery.findViewById(R.id.rv_button_cart).performClick();
        started(gallery, screen(UserCartActivity.class));

        signIn("yoni", "party");
        UserGalleryActivity empty = gallery(new Intent());
        // An account with an empty cart shows 0, and tapping the cart then shows the hint dialog
        // instead of opening the cart.
        waitFor(() -> "0".equals(text(empty, R.id.tv_cart_count)));
        empty.onClickCart(null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof HintShareDlg);
    }

    @Test
    public void reviewIsAskedAfterFortyListBinds() throws Exception {
        signIn("yoni", "party");
        PrefManager.writePrefBoolean(app, "showFacebookReview", false);
        UserGalleryActivity gallery = gallery(new Intent());
        RecyclerView photos = (RecyclerView) gallery.findViewById(R.id.recycler_view);
        // One list holder bound 40 times at position 0 counts as 40 binds, which is enough to
        // start the rating screen.
        RecyclerView.ViewHolder holder = gallery.userGalleryRvAdapterAdapter.onCreateViewHolder(photos, UserGalleryRvAdapter.LIST_VIEW);
        for (int i = 0; i < 40; i++) {
            gallery.userGalleryRvAdapterAdapter.onBindViewHolder(holder, 0);
        }
        started(gallery, screen(RatingActivity.class));
    }

    @Test
    public void slideShowStartsAtTheTappedPhotoAndMarksItForSharing() throws Exception {
        UserInfo user = signIn("yoni", "party");
        // Opening the first folder in grid mode makes row 1 pair (0, 1). The slide show starts on
        // page 1 with sharing enabled.
        UserGalleryActivity gallery = gallery(new Intent().putExtra("FolderIndex", 0));
        gallery.findViewById(R.id.img_btn_open_grid).performClick();
        row(gallery, 1).performClick();
        Intent slides = started(gallery, screen(UserSlideShowActivity.class));
        assertFalse(slides.getBooleanExtra("isHideShare", true));
        UserSlideShowActivity slideShow = Robolectric.buildActivity(UserSlideShowActivity.class, slides).setup().get();
        ViewPager pager = (ViewPager) slideShow.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        slideShow.findViewById(R.id.cb_share).performClick();
        // Checking share in the slide show records the page's pair. Moving to page 0 must show
        // that page's own unchecked state.
        assertEquals(Pair.create(0, 1), user.sharingImages.get(0));
        pager.setCurrentItem(0);
        assertFalse(((android.widget.CheckBox) slideShow.findViewById(R.id.cb_share)).isChecked());
    }

    @Test
    public void welcomeToProofingShowsOnce() throws Exception {
        signIn("dana", "wedding26");
        UserGalleryActivity first = gallery(new Intent());
        // Running the welcome screen once is enough for a second gallery to skip it. Every intent
        // that gallery starts is drained and checked.
        Robolectric.buildActivity(WelComeProofingActivity.class, started(first, screen(WelComeProofingActivity.class))).setup();
        UserGalleryActivity second = gallery(new Intent());
        for (Intent next; (next = shadowOf(second).getNextStartedActivity()) != null; ) {
            assertFalse(screen(WelComeProofingActivity.class).test(next));
        }
    }

    /**
     * Finds the share-link id whose first listed picture matches the path, or null when no link
     * has it.
     */
    private static String serverLinkFor(String picture) throws Exception {
        org.json.JSONObject links = serverState().getJSONObject("shareLinks");
        for (java.util.Iterator<String> keys = links.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (links.getJSONArray(key).getString(0).equals(picture)) {
                return key;
            }
        }
        return null;
    }
}
