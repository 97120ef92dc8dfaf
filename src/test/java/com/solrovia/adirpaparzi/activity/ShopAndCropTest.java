/*
 * Walks the shop and crop screens after dana signs in before each test, and reads what reached the
 * server through the replacement's saved cart. Each flow starts a screen with Robolectric and
 * follows the started intents, with next building each following screen visible from the intent
 * the previous one started. The flows end on the cart, whose last item is checked for name,
 * picture, crop box, options and price. CropImageView is also driven directly with native graphics
 * to prove the crop box and the written pixels, and the photo picker is checked for its selection
 * limits and for keeping a cropped pick when it is made again.
 */
package com.solrovia.adirpaparzi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrovia.adirpaparzi.AppTest;
import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.cropview.CropImageView;
import com.solrovia.adirpaparzi.cropview.callback.CropCallback;
import com.solrovia.adirpaparzi.cropview.callback.SaveCallback;
import com.solrovia.adirpaparzi.entity.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

public class ShopAndCropTest extends AppTest {
    private UserInfo user;

    /**
     * Dana's data gives the photo lists, images and cart that the checks compare with.
     */
    @Before
    public void signInDana() throws Exception {
        user = signIn("dana", "wedding26");
    }

    /**
     * Waits for the screen that from started, checks its class, and builds it visible so its views
     * are laid out.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /**
     * Takes the last cart entry, which is where the flows here expect their new item to be.
     */
    private JSONObject lastCartItem() throws Exception {
        JSONArray cart = serverUser(user.GUID).getJSONArray("cart");
        return cart.getJSONObject(cart.length() - 1);
    }

    @Test
    public void carouselProductIsCroppedAndReachesTheCartWithItsBoxAndOptions() throws Exception {
        String photo = "https://photo-store.example/files/studio/videos/v1.jpg";
        // The carousel gets one photo and its file name; its product list comes in asynchronously.
        CaroselActivity carousel = Robolectric.buildActivity(CaroselActivity.class,
                new Intent().putExtra("image", photo).putExtra("pictureName", "v1.jpg")).setup().get();
        ListView products = (ListView) carousel.findViewById(R.id.lv_items);
        waitFor(() -> products.getAdapter().getCount() == 3);
        click(products, 0);

        // closed before its tooltip comes: nothing more is shown
        Intent toPre = nextStarted(carousel);
        // The same intent is used twice: this copy is closed before the 600 ms pass.
        NewImageCroppingPreActivity closed = Robolectric.buildActivity(NewImageCroppingPreActivity.class, toPre).setup().visible().get();
        closed.findViewById(R.id.img_btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(app).getLatestPopupWindow());

        // A second copy left open for 600 ms shows the tooltip, and tapping it moves on to
        // cropping.
        NewImageCroppingPreActivity pre = Robolectric.buildActivity(NewImageCroppingPreActivity.class, toPre).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shadowOf(app).getLatestPopupWindow().getContentView().performClick();

        NewImageCroppingActivity crop = next(pre, NewImageCroppingActivity.class);
        CropImageView cropView = (CropImageView) crop.findViewById(R.id.cropping_image_view);
        // Waits for the photo to load into the crop view before adding it to the cart.
        waitFor(() -> cropView.getImageBitmap() != null);
        crop.findViewById(R.id.btn_add_to_cart).performClick();

        NewImageCroppingPostActivity post = next(crop, NewImageCroppingPostActivity.class);
        post.findViewById(R.id.btn_add_to_cart).performClick();
        // The cart screen is reached before the server's cart is read.
        next(post, UserCartActivity.class);

        // 240x135 in a 15:10 frame: 202.5 wide, in the middle from 18.75
        JSONObject item = lastCartItem();
        assertEquals("Print 10x15", item.getString("name"));
        assertEquals(photo, item.getString("picture"));
        // The box holds 18.75 and 202.5 rounded up to 19 and 203, with the full height of 135 from
        // the top.
        assertEquals("{\"x\":19,\"y\":0,\"width\":203,\"height\":135}", item.getJSONObject("croppingData").toString());
        JSONObject options = item.getJSONObject("options");
        assertEquals("Matte", options.getString("paper"));
        // The lab is in the options although no lab was picked on these screens.
        assertEquals("north-lab", options.getString("lab"));
        assertEquals(2.5, item.getDouble("price"), 0);
    }

    @Test
    public void croppingOptionsArePortraitFirstForEitherSeparator() throws Exception {
        // Both separators, lower-case x and upper-case X, and both orders of the sizes must give
        // the same two options.
        for (String size : new String[]{"30x20", "20X30"}) {
            NewImageCroppingActivity crop = Robolectric.buildActivity(NewImageCroppingActivity.class,
                    new Intent().putExtra(NewImageCroppingActivity.EXTRA_CROPPING_PROPERTY, size)).setup().get();
            Spinner spinner = (Spinner) crop.findViewById(R.id.cropping_spinner_options);
            assertEquals(2, spinner.getAdapter().getCount());
            TextView first = (TextView) spinner.getAdapter().getView(0, null, spinner).findViewById(R.id.tv_title);
            TextView second = (TextView) spinner.getAdapter().getView(1, null, spinner).findViewById(R.id.tv_title);
            assertEquals("Portrait", first.getText().toString());
            assertEquals("Landscape", second.getText().toString());
            // no photo yet counts as a portrait one
            assertEquals(0, spinner.getSelectedItemPosition());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropWritesTheFramedPixelsWhereTheUserDraggedIt() throws Exception {
        // Left half red and right half blue, so the written pixels show where the crop started.
        Bitmap photo = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 50, 50, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(50, 0, 100, 50, paint);
        // Made without an activity and laid out by hand, so its size is fixed at 240 by 120.
        CropImageView view = new CropImageView(app, null);
        view.setImageBitmap(photo);
        view.setCustomRatio(1, 1);
        // shown 2.4 times as large: to the left edge, then 36 screen pixels right, 15 photo pixels
        view.layout(0, 0, 240, 120);
        long now = SystemClock.uptimeMillis();
        // Presses at the frame's centre, then drags to x 0, where the frame stops at the left
        // edge, and back to x 36 at the same height.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 60, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 60, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 36, 60, 0));

        File out = new File(app.getCacheDir(), "crop-test.jpg");
        AtomicReference<Uri> saved = new AtomicReference<>();
        // Only the saved Uri is waited for; the crop and error callbacks do nothing.
        view.startCrop(Uri.fromFile(out), new CropCallback() {
            @Override
            public void onSuccess(Bitmap cropped) {
            }

            @Override
            public void onError() {
            }
        }, new SaveCallback() {
            @Override
            public void onSuccess(Uri outputUri) {
                saved.set(outputUri);
            }

            @Override
            public void onError() {
            }
        });
        await(saved);
        assertEquals(15, view.getStartCroppingX());
        assertEquals(0, view.getStartCroppingY());
        // The 120-pixel square frame divided by 2.4 gives 50 photo pixels.
        assertEquals(50, view.getOutputImageWidth());
        Bitmap written = BitmapFactory.decodeFile(out.getPath());
        assertEquals(50, written.getWidth());
        assertEquals(50, written.getHeight());
        // Written x 5 is photo x 20 in the red half, and x 45 is photo x 60 in the blue half,
        // since the crop starts at 15.
        assertTrue(Color.red(written.getPixel(5, 25)) > 200);
        assertTrue(Color.blue(written.getPixel(45, 25)) > 200);
    }

    /**
     * Builds the picker for product 101 with a price of 3.0, Glossy paper and cropping property
     * 150, then idles so the grid's views exist.
     */
    private UserGalleryForProductActivity pickFor(int min, int max, boolean needCropping) {
        Intent intent = new Intent()
                .putExtra(UserGalleryForProductActivity.EXTRA_PRODUCT_ID, 101L)
                .putExtra(UserGalleryForProductActivity.EXTRA_MIN_VAL, min)
                .putExtra(UserGalleryForProductActivity.EXTRA_MAX_VAL, max)
                .putExtra(UserGalleryForProductActivity.EXTRA_TOTAL_PRICE, 3.0)
                .putExtra(UserGalleryForProductActivity.EXTRA_JSON_OPTIONS, "{\"paper\":\"Glossy\"}")
                .putExtra(UserGalleryForProductActivity.EXTRA_NEED_CROPPING, needCropping)
                .putExtra(UserGalleryForProductActivity.EXTRA_CROPPING_PROPERTIES, 150);
        UserGalleryForProductActivity picker = Robolectric.buildActivity(UserGalleryForProductActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static View photo(UserGalleryForProductActivity picker, int position) {
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.folder_grid);
        // The grid must already hold a view holder at that position, or this throws
        // NullPointerException.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_view);
    }

    private static void pick(UserGalleryForProductActivity picker, int position) {
        photo(picker, position).performClick();
    }

    @Test
    public void pickingKeepsToTheLimitsAndSeveralPhotosGoToTheCart() throws Exception {
        UserGalleryForProductActivity picker = pickFor(1, 2, false);
        // With these limits, select all leaves nothing selected and only shows the limit toast.
        picker.findViewById(R.id.button_select_all).performClick();
        assertEquals("Select 1 to 2 photos", ShadowToast.getTextOfLatestToast());
        assertEquals("Selected: 0", ((TextView) picker.findViewById(R.id.text_selected_value)).getText().toString());
        // the first by touch: no side menu lies over the photos
        tap(picker, photo(picker, 0));
        pick(picker, 2);
        // The toast is reset so that the next check proves the third pick itself raised it.
        ShadowToast.reset();
        pick(picker, 1);
        assertEquals("Select 1 to 2 photos", ShadowToast.getTextOfLatestToast());
        // The third pick, over the maximum of 2, is refused, leaving photos 0 and 2 picked.
        assertEquals("Selected: 2", ((TextView) picker.findViewById(R.id.text_selected_value)).getText().toString());

        picker.findViewById(R.id.btn_add_cart).performClick();
        next(picker, UserCartActivity.class);
        JSONObject item = lastCartItem();
        // Pictures keep their picking order; the server string is wrapped in braces, which the
        // pattern strips before it is read as a JSON array.
        assertEquals(new JSONArray().put(user.images.get(0).files.get(0)).put(user.images.get(0).files.get(2)),
                new JSONArray(item.getString("pictures").replaceAll("^\\{|\\}$", "")));
        assertEquals("Glossy", item.getJSONObject("options").getString("paper"));
    }

    @Test
    public void onePhotoOfAProductThatNeedsCroppingIsCroppedFirst() throws Exception {
        UserGalleryForProductActivity picker = pickFor(1, 0, true);
        pick(picker, 1);
        // With cropping needed, adding the one picked photo starts the crop screen instead of the
        // cart.
        picker.findViewById(R.id.btn_add_cart).performClick();
        Intent cropIntent = shadowOf(picker).getNextStartedActivity();
        // The 150 given as EXTRA_CROPPING_PROPERTIES reaches the crop screen as croppingProperty.
        assertEquals(150, cropIntent.getIntExtra("croppingProperty", 0));
        ImageCroppingActivity crop = Robolectric.buildActivity(ImageCroppingActivity.class, cropIntent).setup().visible().get();
        CropImageView cropView = (CropImageView) crop.findViewById(R.id.image_view);
        waitFor(() -> cropView.getImageBitmap() != null);
        crop.findViewById(R.id.btn_add_to_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(crop.isFinishing());
        // The crop box comes back as result extras, not through the server.
        Intent result = shadowOf(crop).getResultIntent();
        // 160x240 in a 1.5 wide frame: 160x106.7 from 66.7 down
        assertEquals(107, result.getIntExtra("height", 0));
        assertEquals(67, result.getIntExtra("fromY", 0));

        // the picker, made again while the crop screen was open (a rotation), keeps the photo picked
        android.os.Bundle state = new android.os.Bundle();
        // The first picker's saved state is handed to a new picker built from the same intent.
        picker.onSaveInstanceState(state);
        UserGalleryForProductActivity again = Robolectric.buildActivity(UserGalleryForProductActivity.class, picker.getIntent()).setup(state).visible().get();
        // The crop result goes to the new picker, which must still know the picked photo in order
        // to add it.
        again.onActivityResult(1, Activity.RESULT_OK, result);
        next(again, UserCartActivity.class);
        JSONObject item = lastCartItem();
        assertEquals(user.images.get(0).files.get(1), item.getString("picture"));
        // The fromY of 67 becomes the cart item's croppingData y, and the price is the 3.0 that
        // the picker was given.
        assertEquals(67, item.getJSONObject("croppingData").getInt("y"));
        assertEquals(3.0, item.getDouble("price"), 0);
    }

    @Test
    public void shopDrillsDownToAProductsOptionsAndPriceThenPicksPhotos() throws Exception {
        UserShopActivity shop = Robolectric.setupActivity(UserShopActivity.class);
        ListView list = (ListView) shop.findViewById(R.id.lv_items);
        // Each click loads the next level asynchronously, so the test waits on each list's count:
        // 2, then 1, then 2 led by Print 10x15.
        waitFor(() -> list.getAdapter().getCount() == 2);
        click(list, 0);
        waitFor(() -> list.getAdapter().getCount() == 1);
        click(list, 0);
        waitFor(() -> list.getAdapter().getCount() == 2 && "Print 10x15".equals(list.getAdapter().getItem(0)));
        click(list, 0);
        waitFor(() -> shop.findViewById(R.id.layout_product).getVisibility() == View.VISIBLE);
        TextView price = (TextView) shop.findViewById(R.id.tv_product_price);
        assertEquals("2.50$", price.getText().toString());
        // layout_options holds a single child here, the paper spinner.
        Spinner paper = (Spinner) ((android.view.ViewGroup) shop.findViewById(R.id.layout_options)).getChildAt(0);
        assertEquals(1, ((android.view.ViewGroup) shop.findViewById(R.id.layout_options)).getChildCount());
        paper.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting paper 1 changes the price to 3.00$ once the selection is handled on the main
        // looper.
        assertEquals("3.00$", price.getText().toString());
        // no price row for this paper: the product's price and its surcharge
        paper.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // 2.50 plus a surcharge of 1.25 gives the 3.75 shown.
        assertEquals("3.75$", price.getText().toString());

        shop.findViewById(R.id.btn_add_to_cart).performClick();
        Intent picker = shadowOf(shop).getNextStartedActivity();
        // The picker gets the product's limit of 10 and the price as last shown.
        assertEquals(10, picker.getIntExtra(UserGalleryForProductActivity.EXTRA_MAX_VAL, 0));
        assertEquals(3.75, picker.getDoubleExtra(UserGalleryForProductActivity.EXTRA_TOTAL_PRICE, 0), 0);
        JSONObject options = new JSONObject(picker.getStringExtra(UserGalleryForProductActivity.EXTRA_JSON_OPTIONS));
        assertEquals("Metallic", options.getString("paper"));
        // The lab comes along in the options although it has no spinner of its own.
        assertEquals("north-lab", options.getString("lab"));
        assertTrue(picker.getBooleanExtra(UserGalleryForProductActivity.EXTRA_NEED_CROPPING, false));

        // The first back closes the product view and shows the list again; the second steps up the
        // drill-down.
        shop.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        shop.onBackPressed();
        assertEquals("Photo prints", list.getAdapter().getItem(0));
    }

    @Test
    public void printOfOnePhotoGoesToTheCart() throws Exception {
        // The first file of the user's second image folder, passed along with its name.
        String photo = user.images.get(1).files.get(0);
        UserShopPrintActivity print = Robolectric.buildActivity(UserShopPrintActivity.class,
                new Intent().putExtra("image", photo).putExtra("pictureName", "01.jpg")).setup().get();
        ListView list = (ListView) print.findViewById(R.id.lv_items);
        // Two print products load with Canvas second; tapping it lists one size, and tapping that
        // size adds the item.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Canvas", list.getAdapter().getItem(1));
        click(list, 1);
        waitFor(() -> list.getAdapter().getCount() == 1);
        click(list, 0);
        next(print, UserCartActivity.class);
        assertEquals("Canvas 40x60", lastCartItem().getString("name"));
        // The cart item keeps the exact photo address given to the print screen.
        assertEquals(photo, lastCartItem().getString("picture"));
    }

    @Test
    public void cartShowsTheServersItemsAndACountChangeReachesIt() throws Exception {
        UserCartActivity cart = Robolectric.setupActivity(UserCartActivity.class);
        ListView list = (ListView) cart.findViewById(R.id.lv_items);
        // Waits for the cart to load before comparing the first row with the server's first item.
        waitFor(() -> list.getAdapter().getCount() > 0);
        JSONObject first = serverUser(user.GUID).getJSONArray("cart").getJSONObject(0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(first.getString("name"), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(first.getString("count"), ((TextView) row.findViewById(R.id.tv_count)).getText().toString());

        row.findViewById(R.id.btn_plus).performClick();
        TextView total = (TextView) cart.findViewById(R.id.tv_total);
        // Read right after the click; the wait then needs the total to change, which marks the
        // update as done.
        String before = total.getText().toString();
        waitFor(() -> !total.getText().toString().equals(before));
        // The server's count went up by one from what the first row showed.
        assertEquals(first.getInt("count") + 1, serverUser(user.GUID).getJSONArray("cart").getJSONObject(0).getInt("count"));
        AtomicReference<String> expected = new AtomicReference<>();
        // A fresh cart fetch gives the server's sum, which the screen's total must match.
        new com.solrovia.adirpaparzi.network.GetCartsTask(app, false, (items, sum) -> expected.set(sum)).execute();
        assertEquals("Total: " + await(expected) + "$", total.getText().toString());
    }
}
