/*
 * Checks three screens against the server replacement after signing in through AppTest. Favourites
 * must list the server's favourites in order, either answer on the rating screen must set the
 * showFacebookReview preference, and finishing a proofing selection must be saved on the server
 * and come back on the next sign-in.
 */
package com.solrovia.adirpaparzi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.adirpaparzi.AppTest;
import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.network.ServerInfo;
import com.solrovia.adirpaparzi.utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GalleryScreensTest extends AppTest {

    /**
     * Reads a TextView's text by id from a row or any other view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesAreTheServersFavourites() throws Exception {
        signIn("dana", "wedding26");
        FavoriteProductActivity favourites = Robolectric.setupActivity(FavoriteProductActivity.class);
        ListView list = (ListView) favourites.findViewById(R.id.lv_items);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Ceremony", text(list.getAdapter().getView(0, null, list), R.id.tv_title));
        assertEquals("Party", text(list.getAdapter().getView(1, null, list), R.id.tv_title));
    }

    @Test
    public void eitherRatingAnswerStopsTheQuestion() throws Exception {
        signIn("dana", "wedding26");
        // Cleared before each screen so that the later check proves the click set it.
        PrefManager.writePrefBoolean(app, "showFacebookReview", false);
        RatingActivity later = Robolectric.setupActivity(RatingActivity.class);
        assertEquals("Enjoying your photos?", text(later.getWindow().getDecorView(), R.id.tv_title));
        later.findViewById(R.id.btn_cancel).performClick();
        assertTrue(later.isFinishing());
        assertTrue(PrefManager.readPrefBoolean(app, "showFacebookReview"));

        PrefManager.writePrefBoolean(app, "showFacebookReview", false);
        RatingActivity rate = Robolectric.setupActivity(RatingActivity.class);
        rate.findViewById(R.id.btn_ok).performClick();
        assertEquals(ServerInfo.APP_SHARE_URL, shadowOf(rate).getNextStartedActivity().getDataString());
        assertTrue(PrefManager.readPrefBoolean(app, "showFacebookReview"));
    }

    @Test
    public void finishingTheSelectionReachesTheServer() throws Exception {
        signIn("maya", "proof");
        Intent intent = new Intent().putExtra("product_name", "Proofing album").putExtra("product_img_size", "2")
                .putExtra("product_limit", "2").putExtra("product_alb_key", "601");
        ProofingActivity proofing = Robolectric.buildActivity(ProofingActivity.class, intent).setup().get();
        // The screen shows this count as soon as it is built, before any photo is picked here.
        assertEquals("2 of 2 selected", text(proofing.getWindow().getDecorView(), R.id.tv_message));
        proofing.findViewById(R.id.btn_ok).performClick();
        // The wait on the button hiding comes before the server check, which reads the saved state
        // file.
        waitFor(() -> proofing.findViewById(R.id.btn_ok).getVisibility() == View.GONE);
        assertEquals(1, serverUser("U-MAYA-44").getInt("finishSelection"));
        // Signing in again reads the flag back from the server rather than from the screen.
        assertTrue(signIn("maya", "proof").hasFinishedSelection());
    }
}
