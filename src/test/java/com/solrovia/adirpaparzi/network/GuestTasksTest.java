package com.solrovia.adirpaparzi.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.solrovia.adirpaparzi.AppTest;
import com.solrovia.adirpaparzi.entity.StatisticsInfo;
import com.solrovia.adirpaparzi.entity.VisitorInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class GuestTasksTest extends AppTest {

    private Object[] visitors(long status) throws Exception {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        new GetListVisitorsStatusTask(app, status, false, (statistics, list, base) -> answer.set(new Object[]{statistics, list, base})).execute();
        return await(answer);
    }

    @Test
    public void addedGuestIsListedAsInvitedAndCounted() throws Exception {
        signIn("dana", "wedding26");
        int invited = ((ArrayList<?>) visitors(1)[1]).size();
        AtomicReference<Boolean> added = new AtomicReference<>();
        new AddGuestTask(app, "Shira", "050-5550003", false, () -> added.set(true)).execute();
        await(added);

        Object[] answer = visitors(1);
        ArrayList<VisitorInfo> list = (ArrayList<VisitorInfo>) answer[1];
        assertEquals(invited + 1, list.size());
        assertEquals("Shira", list.get(invited).name);
        assertEquals(invited + 1, ((StatisticsInfo) answer[0]).count);
        assertEquals("https://photo-store.example/invite/U-DANA-12", answer[2]);

        AtomicReference<ArrayList<StatisticsInfo>> statistics = new AtomicReference<>();
        new GetStatisticsTask(app, false, statistics::set).execute();
        assertEquals(invited + 1, await(statistics).get(0).count);
        assertEquals("Coming", statistics.get().get(1).title);
    }

    @Test
    public void guestWithoutANameIsNotAdded() throws Exception {
        signIn("dana", "wedding26");
        AtomicReference<Boolean> added = new AtomicReference<>();
        new AddGuestTask(app, " ", "050", false, () -> added.set(true)).execute();
        AtomicReference<Boolean> listed = new AtomicReference<>();
        new GetStatisticsTask(app, false, s -> listed.set(true)).execute();
        await(listed);
        assertNull(added.get());
    }

    @Test
    public void unknownStatusGivesEmptyStatisticsAndNoAnswerNull() throws Exception {
        signIn("dana", "wedding26");
        Object[] answer = visitors(9);
        assertEquals(0, ((StatisticsInfo) answer[0]).count);
        assertTrue(((ArrayList<?>) answer[1]).isEmpty());

        AtomicReference<Object> statistics = new AtomicReference<>();
        GetStatisticsTask task = new GetStatisticsTask(app, false, s -> statistics.set(s == null ? "null" : s));
        task.strUrl = "https://photo-store.example//api/notify.php";
        task.execute();
        assertEquals("null", await(statistics));
    }

    @Test
    public void smsGoesToTheFirstTenGuests() throws Exception {
        signIn("dana", "wedding26");
        ArrayList<String> phones = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            phones.add("05055500" + (10 + i));
        }
        ArrayList<String> urls = new ArrayList<>(Collections.nCopies(12, ""));
        AtomicReference<Boolean> done = new AtomicReference<>();
        new SendSMSTask(app, 1, phones, urls, "You are invited", false, () -> done.set(true)).execute();
        await(done);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertEquals("0505550019", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("You are invited", sms.getLastSentTextMessageParams().getText());
    }
}
