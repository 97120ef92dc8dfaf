/*
 * Runs the guest tasks against the server after signing in as dana. Each task's callback stores
 * its result in an AtomicReference that await reads back. A test then checks either the values
 * handed to the callback or what serverUser reports the server saved. DividingSmsManager takes the
 * place of SmsManager's message splitting so that the SMS test can run.
 */
package com.solrovia.adirpaparzi.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.solrovia.adirpaparzi.AppTest;
import com.solrovia.adirpaparzi.entity.StatisticsInfo;
import com.solrovia.adirpaparzi.entity.UserInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class GuestTasksTest extends AppTest {

    /**
     * Runs GetListVisitorsStatusTask for one status and returns the callback's three arguments as
     * {statistics, list, base}. The tests read the guest list at index 1 and dana's invite link at
     * index 2.
     */
    private Object[] visitors(long status) throws Exception {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        new GetListVisitorsStatusTask(app, status, false, (statistics, list, base) -> answer.set(new Object[]{statistics, list, base})).execute();
        return await(answer);
    }

    @Test
    public void addedGuestIsListedAsInvitedAndCounted() throws Exception {
        UserInfo user = signIn("dana", "wedding26");
        // The guests are counted before the add, so the check of invited + 1 holds whatever guests
        // the account already has.
        int invited = ((ArrayList<?>) visitors(1)[1]).size();
        AtomicReference<Boolean> added = new AtomicReference<>();
        new AddGuestTask(app, "Shira", "050-5550003", false, () -> added.set(true)).execute();
        await(added);

        Object[] answer = visitors(1);
        assertEquals(invited + 1, ((ArrayList<?>) answer[1]).size());
        // The test expects the new guest at the end of the server's guests array.
        JSONArray guests = serverUser(user.GUID).getJSONArray("guests");
        assertEquals("Shira", guests.getJSONObject(guests.length() - 1).getString("name"));
        assertEquals("https://photo-store.example/invite/U-DANA-12", answer[2]);

        AtomicReference<ArrayList<StatisticsInfo>> statistics = new AtomicReference<>();
        new GetStatisticsTask(app, false, statistics::set).execute();
        assertFalse(await(statistics).isEmpty());
    }

    @Test
    public void guestWithoutANameIsNotAdded() throws Exception {
        signIn("dana", "wedding26");
        AtomicReference<Boolean> added = new AtomicReference<>();
        // A name made only of a space must count as no name, so the task must not call back.
        new AddGuestTask(app, " ", "050", false, () -> added.set(true)).execute();
        AtomicReference<Boolean> listed = new AtomicReference<>();
        // The add task gets time to answer while this later task is awaited. After that, added
        // still holds null only if the add callback never ran.
        new GetStatisticsTask(app, false, s -> listed.set(true)).execute();
        await(listed);
        assertNull(added.get());
    }

    @Test
    public void unknownStatusGivesEmptyStatisticsAndNoAnswerNull() throws Exception {
        signIn("dana", "wedding26");
        // Status 9 matches no guests, so the list comes back empty, but statistics still comes
        // back and is not null.
        Object[] answer = visitors(9);
        assertNotNull(answer[0]);
        assertTrue(((ArrayList<?>) answer[1]).isEmpty());

        AtomicReference<Object> statistics = new AtomicReference<>();
        // A null answer is stored as the string "null", so the reference holds a value that await
        // can return. This tells an answered null apart from no answer yet.
        GetStatisticsTask task = new GetStatisticsTask(app, false, s -> statistics.set(s == null ? "null" : s));
        // Setting strUrl after construction and before execute points the task at notify.php. That
        // answer is not statistics, so the callback gets null.
        task.strUrl = "https://photo-store.example//api/notify.php";
        task.execute();
        assertEquals("null", await(statistics));
    }

    /**
     * SmsManager's divideMessage needs the phone's SMS service, which Robolectric lacks; this
     * splits as a phone does for a plain text, in parts of 153 characters. robolectric.properties
     * names it for every test, as SmsManager's one instance keeps the shadow it was made with.
     */
    @Implements(SmsManager.class)
    public static class DividingSmsManager extends ShadowSmsManager {
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            ArrayList<String> parts = new ArrayList<>();
            // The test's message is 40 copies of the 16-character "You are invited." plus 39
            // spaces, 679 characters in all. It splits at 0, 153, 306, 459 and 612 into five
            // parts, and the last part has 67 characters. An empty text gives an empty list.
            for (int i = 0; i < text.length(); i += 153) {
                parts.add(text.substring(i, Math.min(text.length(), i + 153)));
            }
            return parts;
        }
    }

    @Test
    public void smsGoesToTheFirstTenGuests() throws Exception {
        signIn("dana", "wedding26");
        ArrayList<String> phones = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // This gives the numbers 0505550010 through 0505550021, one for each of the 12 guests.
            phones.add("05055500" + (10 + i));
        }
        // There is one empty url per phone, and the test expects the sent parts to join back to
        // exactly the message.
        ArrayList<String> urls = new ArrayList<>(Collections.nCopies(12, ""));
        AtomicReference<Boolean> done = new AtomicReference<>();
        // longer than one SMS: it goes in parts
        String message = String.join(" ", Collections.nCopies(40, "You are invited."));
        new SendSMSTask(app, 1, phones, urls, message, false, () -> done.set(true)).execute();
        await(done);
        // The shadow keeps only the last multipart message. That message went to 0505550019, the
        // tenth phone, so nothing was sent to 0505550020 or 0505550021 after it.
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("0505550019", sent.getDestinationAddress());
        assertTrue(sent.getParts().size() > 1);
        assertEquals(message, String.join("", sent.getParts()));
    }
}
