/*
 * Exercises the photographer's pages after dana signs in before every test, which also fills
 * WZApplication.photographerInfo that the about screen reads. The about screen, the portfolio
 * album with its grid, list and slide show, the server's video list, the add-guest form and the
 * album's side menu are each built with Robolectric and driven by clicks. Results are checked
 * through views, started intents, a local broadcast or the server replacement's saved state.
 */
package com.solrovia.adirpaparzi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.adirpaparzi.AppTest;
import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.UserInfo;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

public class PhotographerPagesTest extends AppTest {
    private UserInfo user;

    /**
     * Runs before every test, so each one starts with the photographer and the user loaded and a
     * token set.
     */
    @Before
    public void signInDana() throws Exception {
        user = signIn("dana", "wedding26");
    }

    @Test
    public void aboutShowsThePhotographerAlignedAndHidesEmptySections() throws Exception {
        // Changed before the screen is built, so the screen sees a right alignment and no movies.
        WZApplication.photographerInfo.welcomeAlign = "RIGHT";
        WZApplication.photographerInfo.movies.clear();
        AboutPhotographerActivity about = Robolectric.setupActivity(AboutPhotographerActivity.class);
        TextView aboutText = (TextView) about.findViewById(R.id.aboutText);
        assertEquals("Weddings and events in the north since 2009.", aboutText.getText().toString());
        // Masked to the horizontal bits, since the text's gravity may also hold a vertical part.
        assertEquals(Gravity.RIGHT, aboutText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals("Adir Studio", ((TextView) about.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("Photos", ((TextView) about.findViewById(R.id.tv_photo)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.layout_photo).getVisibility());
        // With the movie list emptied, both the video section and view_space are hidden.
        assertEquals(View.GONE, about.findViewById(R.id.layout_video).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.view_space).getVisibility());

        about.findViewById(R.id.layout_photo).performClick();
        Intent portfolio = shadowOf(about).getNextStartedActivity();
        assertEquals(PortofolioActivity.class.getName(), portfolio.getComponent().getClassName());
        // GalleryKind 0 selects the photos; the videos test passes 1.
        assertEquals(0, portfolio.getIntExtra("GalleryKind", -1));
    }

    @Test
    public void portfolioAlbumOpensAsAGridAndATapShowsThePhotoInTheListThenTheSlideShow() throws Exception {
        PortofolioActivity portfolio = Robolectric.buildActivity(PortofolioActivity.class,
                new Intent().putExtra("GalleryKind", 0)).setup().get();
        click((ListView) portfolio.findViewById(R.id.lv_items), 0);
        Intent albumIntent = shadowOf(portfolio).getNextStartedActivity();
        // Row 0 of the portfolio list opens the album at folder index 0.
        assertEquals(0, albumIntent.getIntExtra("FolderIndex", -1));

        // visible() attaches the window so the grid and the list get real layouts and positions.
        AlbumGalleryActivity album = Robolectric.buildActivity(AlbumGalleryActivity.class, albumIntent).setup().visible().get();
        GridView grid = (GridView) album.findViewById(R.id.grid_photos);
        ListView list = (ListView) album.findViewById(R.id.lv_photos);
        assertEquals("Weddings", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        grid.getAdapter().getView(1, null, grid).performClick();
        // Lets 400 ms of posted main-looper work run before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, list.getVisibility());
        // The tapped cell, 1, becomes the list's first visible row.
        assertEquals(1, list.getFirstVisiblePosition());

        // Back from the list returns to the grid instead of closing the screen.
        album.onBackPressed();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertFalse(album.isFinishing());
        album.findViewById(R.id.btn_top_right).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());

        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_image).performClick();
        Intent slides = shadowOf(album).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), slides.getComponent().getClassName());
        SlideShowActivity slideShow = Robolectric.buildActivity(SlideShowActivity.class, slides).setup().get();
        ViewPager pager = (ViewPager) slideShow.findViewById(R.id.pager);
        // The slide show holds 3 photos and opens at the tapped one, 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void videosComeFromTheServerAndOpenTheirLink() throws Exception {
        PortofolioActivity videos = Robolectric.buildActivity(PortofolioActivity.class,
                new Intent().putExtra("GalleryKind", 1)).setup().get();
        ListView list = (ListView) videos.findViewById(R.id.lv_items);
        // Videos come in asynchronously, so the test waits for both rows.
        waitFor(() -> list.getAdapter().getCount() == 2);
        TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title);
        assertEquals("Studio showreel", title.getText().toString());
        click(list, 1);
        Intent open = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Tapping a video row opens its address with ACTION_VIEW for another app to show.
        assertEquals("https://photo-store.example/videos/showreel", open.getDataString());
    }

    @Test
    public void addedGuestReachesTheServerAndTheFormCloses() throws Exception {
        AddGuestActivity addGuest = Robolectric.setupActivity(AddGuestActivity.class);
        // tv_name is a container whose first child is the EditText that takes the name; the phone
        // field is built the same way.
        EditText name = (EditText) ((ViewGroup) addGuest.findViewById(R.id.tv_name)).getChildAt(0);
        assertEquals("Guest name", name.getHint().toString());
        name.setText("Avital");
        ((EditText) ((ViewGroup) addGuest.findViewById(R.id.tv_phone)).getChildAt(0)).setText("050-5550099");
        addGuest.findViewById(R.id.tv_save).performClick();
        // Waits for the form to close before reading the server's saved state.
        waitFor(addGuest::isFinishing);
        JSONArray guests = serverUser(user.GUID).getJSONArray("guests");
        // The new guest is taken from the end of the list, so guests already saved there don't
        // matter.
        assertEquals("Avital", guests.getJSONObject(guests.length() - 1).getString("name"));
        assertEquals("050-5550099", guests.getJSONObject(guests.length() - 1).getString("phone"));
    }

    @Test
    public void sideMenuAllPhotosSendsTheBroadcast() throws Exception {
        AtomicReference<String> received = new AtomicReference<>();
        // Registered before the screen is made, so the broadcast cannot be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.set(intent.getAction());
            }
        }, new IntentFilter("AllPhotos"));
        AlbumGalleryActivity album = Robolectric.setupActivity(AlbumGalleryActivity.class);
        album.findViewById(R.id.btn_top_left).performClick();
        // The top-left button opens the side menu, whose first item is the user's all-photos text.
        assertEquals(View.VISIBLE, album.mSlideFrag.getVisibility());
        assertEquals(user.txtAllPhotos, album.mSlideFrag.mMenuAdapter.getItem(0));
        // mSlideFrag is clicked as a ListView through AppTest.click.
        click(album.mSlideFrag, 0);
        // LocalBroadcastManager delivers on the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AllPhotos", received.get());
        assertEquals(View.GONE, album.mSlideFrag.getVisibility());
    }
}
