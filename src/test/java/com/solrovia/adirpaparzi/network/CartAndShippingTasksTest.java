package com.solrovia.adirpaparzi.network;

import static org.junit.Assert.*;

import com.solrovia.adirpaparzi.AppTest;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.ShipAddressInfo;
import com.solrovia.adirpaparzi.entity.ShipMethodInfo;
import com.solrovia.adirpaparzi.entity.StateInfo;
import com.solrovia.adirpaparzi.entity.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class CartAndShippingTasksTest extends AppTest {

    private int cartCount() throws Exception {
        AtomicReference<Integer> count = new AtomicReference<>();
        new GetCountCartTask(app, false, count::set).execute();
        return await(count);
    }

    @Test
    public void savedProductCountsInTheCartAndItsCountChanges() throws Exception {
        UserInfo user = signIn("maya", "proof");
        int before = cartCount();
        JSONObject data = new JSONObject().put("uguid", user.GUID).put("productID", "101").put("count", 1)
                .put("totalPrice", 3.0).put("variant", "{}").put("picture", user.images.get(0).files.get(0));
        AtomicReference<Boolean> saved = new AtomicReference<>();
        new SaveProductInCartTask(app, data, false, saved::set).execute();
        assertTrue(await(saved));
        assertEquals(before + 1, cartCount());

        JSONArray cart = serverUser(user.GUID).getJSONArray("cart");
        int itemId = cart.getJSONObject(cart.length() - 1).getInt("id");
        AtomicReference<Boolean> updated = new AtomicReference<>();
        new UpdateCartNumTask(app, itemId, 4, false, updated::set).execute();
        await(updated);
        assertEquals(before + 4, cartCount());
    }

    @Test
    public void withoutTheSignInTokenTheCartIsRefused() throws Exception {
        signIn("maya", "proof");
        WZApplication.token = null;
        assertEquals(0, cartCount());
        AtomicReference<Boolean> saved = new AtomicReference<>();
        new SaveProductInCartTask(app, new JSONObject().put("productID", "101").put("count", 1).put("totalPrice", 3.0), false, saved::set).execute();
        assertFalse(await(saved));
    }

    @Test
    public void shippingAddressIsKeptAndStatesAndMethodsComeByCountry() throws Exception {
        UserInfo user = signIn("dana", "wedding26");
        AtomicReference<ShipAddressInfo> last = new AtomicReference<>();
        new GetLastShipAddressTask(app, false, last::set).execute();
        assertEquals("Haifa", await(last).city);

        JSONObject address = new JSONObject().put("uguid", user.GUID).put("name", "Dana Levi").put("address", "3 Hagefen St")
                .put("city", "Akko").put("zip", "2400000").put("phone", "050-5550112").put("countryID", 1).put("stateID", 2);
        AtomicReference<ShipAddressInfo> saved = new AtomicReference<>();
        new SaveShipAddressTask(app, address, false, saved::set).execute();
        assertEquals("Akko", await(saved).city);
        last.set(null);
        new GetLastShipAddressTask(app, false, last::set).execute();
        assertEquals("Akko", await(last).city);

        AtomicReference<ArrayList<StateInfo>> states = new AtomicReference<>();
        new GetStatesTask(app, false, 1, states::set).execute();
        assertEquals("North", await(states).get(1).name);
        AtomicReference<ArrayList<ShipMethodInfo>> methods = new AtomicReference<>();
        new GetShippingMethodTask(app, false, 2, methods::set).execute();
        assertEquals(55.0, await(methods).get(0).price, 0);
    }

    @Test
    public void shipmentPriceAddsToTheCartTotal() throws Exception {
        UserInfo user = signIn("dana", "wedding26");
        double cart = 0;
        JSONArray items = serverUser(user.GUID).getJSONArray("cart");
        for (int i = 0; i < items.length(); i++) {
            cart += items.getJSONObject(i).getDouble("price") * items.getJSONObject(i).getInt("count");
        }
        AtomicReference<String[]> price = new AtomicReference<>();
        new GetShipmentPriceTask(app, false, 1, (shipment, total) -> price.set(new String[]{shipment, total})).execute();
        assertEquals("30.00", await(price)[0]);
        assertEquals(String.format("%.2f", cart + 30), price.get()[1]);
    }

    @Test
    public void paymentsAnswerUnpaid() throws Exception {
        signIn("dana", "wedding26");
        AtomicReference<String> iframe = new AtomicReference<>();
        new GetPaymentIFrameTask(app, new JSONObject().put("total", 5), false, iframe::set).execute();
        assertTrue(await(iframe).endsWith("status=unpaid"));

        AtomicReference<JSONObject> success = new AtomicReference<>();
        new GetPaymentSuccessTask(app, "KEY-1", "approved", success::set).execute();
        assertFalse(await(success).getBoolean("paid"));

        AtomicReference<Boolean> offer = new AtomicReference<>();
        new GetMakeAnOfferTask(app, false, offer::set).execute();
        assertTrue(await(offer));
    }
}
