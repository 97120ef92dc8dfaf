package com.solrovia.adirpaparzi.network;

import static org.junit.Assert.*;

import com.solrovia.adirpaparzi.AppTest;
import com.solrovia.adirpaparzi.entity.ShareImageInfo;
import com.solrovia.adirpaparzi.entity.UserInfo;
import com.solrovia.adirpaparzi.utils.GlobalFunc;

import org.json.JSONArray;
import org.json.JSONObject;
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
        List<String> photos = Arrays.asList(user.images.get(0).files.get(0), user.images.get(1).files.get(1));
        AtomicReference<String> message = new AtomicReference<>();
        new ShareStackTask(app, "fb-token", false, photos, message::set).execute();
        assertEquals("2 photos were shared", await(message));

        AtomicReference<ArrayList<String>> stack = new AtomicReference<>();
        new GetStackTask(app, "", false, stack::set).execute();
        assertEquals(photos, await(stack));
    }

    @Test
    public void photoSharedToFacebookGetsTheAlbumKey() throws Exception {
        signIn("dana", "wedding26");
        AtomicReference<ShareImageInfo> info = new AtomicReference<>();
        new putImageTask(app, "fb-token", "/dana/Party/01.jpg", "0", info::set).execute();
        assertEquals("FB-U-DANA-12", await(info).facebookAlbumKey);
        assertEquals("success", info.get().result);
    }

    @Test
    public void whatsappShareIsCountedAndGetsAShopLink() throws Exception {
        UserInfo user = signIn("dana", "wedding26");
        int before = serverUser(user.GUID).optInt("sharedImages");
        new putImageTaskWhatsup(app, "WhatsApp", 2).execute();
        JSONObject params = new JSONObject().put("pic_names", new JSONArray().put("/gallery/dana/Party/01.jpg"));
        AtomicReference<String[]> link = new AtomicReference<>();
        new GetWhatsappShareShopTask(app, params, "com.whatsapp", false, (urlId, pack) -> link.set(new String[]{urlId, pack})).execute();
        assertTrue(await(link)[0].startsWith("L"));
        assertEquals("com.whatsapp", link.get()[1]);
        assertEquals(before + 2, serverUser(user.GUID).getInt("sharedImages"));
    }

    @Test
    public void downloadKeepsThePhotosAndCountsTheFailures() throws Exception {
        UserInfo user = signIn("dana", "wedding26");
        String photo = user.images.get(0).files.get(2);
        AtomicReference<Integer> failed = new AtomicReference<>();
        new GetStackDownloadTask(app, false, Arrays.asList(photo, "https://photo-store.example/files/dana/none.jpg"),
                (urls, nFailed) -> failed.set(nFailed)).execute();
        assertEquals(1, (int) await(failed));
        File downloaded = new File(GlobalFunc.getDownloadFilePath(photo));
        assertEquals(new File("stubs/server/files/dana/Ceremony/03.jpg").length(), downloaded.length());
    }
}
