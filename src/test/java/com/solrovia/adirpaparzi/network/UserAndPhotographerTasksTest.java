/*
 * Checks the photographer and user tasks. This covers the photographer's portfolio and texts and
 * what signing in builds into UserInfo and the shared photographerInfo. It also covers the
 * galleries, videos, notifications, privacy policy and favourites read for a user, and the theme,
 * cover, event and image updates that serverUser must show as saved. A task given another strUrl
 * is checked for its null or empty answer.
 */
package com.solrovia.adirpaparzi.network;

import static org.junit.Assert.*;

import com.solrovia.adirpaparzi.AppTest;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.FBImageInfo;
import com.solrovia.adirpaparzi.entity.MovieInfo;
import com.solrovia.adirpaparzi.entity.NotificationInfo;
import com.solrovia.adirpaparzi.entity.PhotographerInfo;
import com.solrovia.adirpaparzi.entity.UserInfo;
import com.solrovia.adirpaparzi.utils.Pair;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

public class UserAndPhotographerTasksTest extends AppTest {

    @Test
    public void photographerComesWithPortfolioAndTexts() throws Exception {
        // The photographer task needs no sign-in.
        AtomicReference<PhotographerInfo> info = new AtomicReference<>();
        new GetPhotographerTask(app, info::set).execute();
        PhotographerInfo photographer = await(info);
        assertEquals(7, photographer.id);
        assertEquals("Weddings", photographer.albumInfos.get(0).name);
        assertEquals(3, photographer.albumInfos.get(0).images.size());
        assertEquals(2, photographer.movies.size());
        assertEquals("https://photo-store.example/studio", photographer.links.get(0).url);
        assertEquals("Guest name", photographer.TxtDefaultName);
        assertTrue(photographer.isEnglishVersion());
    }

    @Test
    public void signInBuildsTheGalleryAndCopiesTextsToThePhotographer() throws Exception {
        // Signing in as dana gives user 12 with its token and the gallery groups Ceremony and
        // Party.
        UserInfo user = signIn("dana", "wedding26");
        assertEquals(12, user.id);
        assertEquals("tok-dana-12", user.token);
        assertEquals(Arrays.asList("Ceremony", "Party"), Arrays.asList(user.images.get(0).title, user.images.get(1).title));
        assertEquals("https://photo-store.example/files/dana/Ceremony/02.jpg", user.images.get(0).files.get(1));
        // photoMap is keyed by the hashCode of a file's url and gives its place as (group index,
        // file index). Ceremony/02.jpg is thus (0, 1).
        assertEquals(Pair.create(0, 1), user.photoMap.get(user.images.get(0).files.get(1).hashCode()));
        // the album's files come as the indexes of the gallery's files
        assertTrue(user.ProofingProduct().images.contains(Pair.create(0, 1)));
        // dana's account is in proofing with the selection screen shown and the selection not yet
        // finished.
        assertTrue(user.isProofing() && user.showProofingSelectionUI() && !user.hasFinishedSelection());
        assertEquals("{x} of {y} selected", user.txtSelectedXOfY);
        // txt keys of the login answer reach the photographer, the force-copied sapakPhone too
        assertEquals("Wrong user name or password", WZApplication.photographerInfo.txtWrong);
        assertEquals("+972-4-5550100", WZApplication.photographerInfo.sapakPhone);
    }

    @Test
    public void wrongPasswordGivesUserZeroAndNoAnswerGivesNull() throws Exception {
        signIn("dana", "wedding26");
        AtomicReference<UserInfo> user = new AtomicReference<>();
        // A wrong password still gives a UserInfo, not null, but its id is 0 and it counts as not
        // signed in.
        new GetUserInfoTask(app, "dana", "guess", false, user::set).execute();
        assertEquals(0, await(user).id);
        assertFalse(user.get().isLogined());

        AtomicReference<Object> none = new AtomicReference<>();
        GetUserInfoTask task = new GetUserInfoTask(app, "dana", "wedding26", false, u -> none.set(u == null ? "null" : u));
        // The url the constructor builds does not carry the password.
        assertFalse(task.strUrl.contains("wedding26"));
        // With no answer from none.php the callback gets null, which is stored as the string
        // "null" so that await has a value to return.
        task.strUrl = "https://photo-store.example//api/none.php";
        task.execute();
        assertEquals("null", await(none));
    }

    @Test
    public void albumsVideosAndNotifications() throws Exception {
        AtomicReference<ArrayList<FBImageInfo>> albums = new AtomicReference<>();
        // The Facebook album list, the video list and the notification list are each read without
        // signing in.
        new GetFacebookImageTask(app, albums::set).execute();
        assertEquals("Bar Mitzvah", await(albums).get(1).name);

        AtomicReference<ArrayList<MovieInfo>> movies = new AtomicReference<>();
        new GetImagesTask(app, movies::set).execute();
        assertEquals("Studio showreel", await(movies).get(1).title);

        AtomicReference<ArrayList<NotificationInfo>> notifications = new AtomicReference<>();
        new GetNotificationsTask(app, notifications::set).execute();
        assertEquals(1, await(notifications).size());
    }

    @Test
    public void videosOfAMalformedAnswerAreAnEmptyList() throws Exception {
        AtomicReference<ArrayList<MovieInfo>> movies = new AtomicReference<>();
        GetImagesTask task = new GetImagesTask(app, movies::set);
        // notify.php's answer is not a video list, so the callback gets an empty list rather than
        // null.
        task.strUrl = "https://photo-store.example//api/notify.php";
        task.execute();
        assertTrue(await(movies).isEmpty());
    }

    @Test
    public void privacyPolicyAndFavourites() throws Exception {
        UserInfo user = signIn("dana", "wedding26");
        AtomicReference<String> policy = new AtomicReference<>();
        new GetPrivacyPolicyTask(app, policy::set).execute();
        assertEquals("Photos are kept for the event's guests only.", await(policy));

        AtomicReference<ArrayList<Pair<Integer, Integer>>> favourites = new AtomicReference<>();
        // The favourites come back as (group index, file index) pairs in the order the server
        // lists them.
        new GetFavoriteProductsTask(app, favourites::set).execute();
        // "/dana/Party/01.jpg" loses its leading slash before the lookup
        assertEquals(Arrays.asList(Pair.create(0, 2), Pair.create(1, 0)), await(favourites));
        // The same UserInfo that signIn returned now holds the two favourites, so the task writes
        // into that object.
        assertEquals(2, user.favouriteImages.size());
    }

    @Test
    public void themeCoverEventAndImageReachTheServer() throws Exception {
        UserInfo user = signIn("yoni", "party");
        AtomicReference<Boolean> done = new AtomicReference<>();
        new UpdateCurrentThemeTask(app, "T-GOLD", false, () -> done.set(true)).execute();
        await(done);
        // done is cleared before each task, so the previous task's value cannot answer the next
        // await.
        done.set(null);
        new UpdateDateCoverTask(app, new JSONObject().put("cover", "gold"), false, done::set).execute();
        // UpdateDateCoverTask calls back with true when the server took the cover.
        assertTrue(await(done));
        done.set(null);
        UpdateDateCoverTask failing = new UpdateDateCoverTask(app, new JSONObject().put("cover", "red"), false, done::set);
        failing.strUrl = "https://photo-store.example//api/none.php";
        failing.execute();
        // The same task sent to none.php calls back with false.
        assertFalse(await(done));
        done.set(null);
        // The fourth argument, Haifa, is what the server saves under the event's Place key.
        new UpdateEventTask(app, "Yoni", "2026-03-15", "Welcome", "Haifa", "Hall 1", "18:00", "19:00", "Levi", "Cohen", false, () -> done.set(true)).execute();
        await(done);
        done.set(null);
        new UploadImageTask(app, "cover.jpg", false, () -> done.set(true)).execute();
        await(done);
        // The server's copy of yoni's account must show all four updates at once.
        JSONObject saved = serverUser(user.GUID);
        assertEquals("T-GOLD", saved.getString("theme"));
        assertEquals("gold", saved.getJSONObject("dateCover").getString("cover"));
        assertEquals("Haifa", saved.getJSONObject("event").getString("Place"));
        assertEquals("cover.jpg", saved.getString("eventImage"));
    }
}
