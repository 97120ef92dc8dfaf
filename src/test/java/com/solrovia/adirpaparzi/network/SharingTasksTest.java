/*
 * Checks the sharing tasks for dana. Photos shared through ShareStackTask must come back in the
 * same order from GetStackTask. A stack download must store the photos it could fetch and report
 * how many it could not.
 */
package com.solrovia.adirpaparzi.network;

import static org.junit.Assert.*;

import com.solrovia.adirpaparzi.AppTest;
import com.solrovia.adirpaparzi.entity.UserInfo;
import com.solrovia.adirpaparzi.utils.GlobalFunc;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class SharingTasksTest extends AppTest {

    @Test
    public void sharedPhotosBecomeTheStack() throws Exception {
        UserInfo user = signIn("dana", "wedding26");
        // The two photos are the third... correction: the two photos are the first file of the
        // first gallery group and the second file of the second group.
        List<String> photos = Arrays.asList(user.images.get(0).files.get(0), user.images.get(1).files.get(1));
        AtomicReference<String> message = new AtomicReference<>();
        new ShareStackTask(app, "fb-token", false, photos, message::set).execute();
        assertEquals("2 photos were shared", await(message));

        AtomicReference<ArrayList<String>> stack = new AtomicReference<>();
        new GetStackTask(app, "", false, stack::set).execute();
        assertEquals(photos, await(stack));
    }

    @Test
    public void downloadKeepsThePhotosAndCountsTheFailures() throws Exception {
        UserInfo user = signIn("dana", "wedding26");
        String photo = user.images.get(0).files.get(2);
        AtomicReference<Integer> failed = new AtomicReference<>();
        // The list holds one real photo and one file the server lacks, so exactly one failure is
        // expected.
        new GetStackDownloadTask(app, false, Arrays.asList(photo, "https://photo-store.example/files/dana/none.jpg"),
                (urls, nFailed) -> failed.set(nFailed)).execute();
        assertEquals(1, (int) await(failed));
        // The photo's url ends in /files/dana/Ceremony/03.jpg. The saved copy must therefore match
        // the byte length of that file in the server's stubs folder.
        File downloaded = new File(GlobalFunc.getDownloadFilePath(photo));
        assertEquals(new File("stubs/server/files/dana/Ceremony/03.jpg").length(), downloaded.length());
    }
}
