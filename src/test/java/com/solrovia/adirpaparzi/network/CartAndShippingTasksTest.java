/*
 * Runs the cart and shipping network tasks against the test server. Each task reports through a
 * callback that stores into an AtomicReference, which await then reads. One test clears the
 * sign-in token and checks that every cart task gives a refusal value. The other saves a shipping
 * address, checks the server kept it, and checks the state and shipping-method lists returned for
 * given ids.
 */
package com.solrovia.adirpaparzi.network;

import static org.junit.Assert.*;

import com.solrovia.adirpaparzi.AppTest;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.ShipAddressInfo;
import com.solrovia.adirpaparzi.entity.ShipMethodInfo;
import com.solrovia.adirpaparzi.entity.StateInfo;
import com.solrovia.adirpaparzi.entity.UserInfo;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class CartAndShippingTasksTest extends AppTest {

    /**
     * Runs the cart count task and returns the count its callback delivered.
     */
    private int cartCount() throws Exception {
        AtomicReference<Integer> count = new AtomicReference<>();
        new GetCountCartTask(app, false, count::set).execute();
        return await(count);
    }

    @Test
    public void withoutTheSignInTokenTheCartIsRefused() throws Exception {
        signIn("maya", "proof");
        // With the token cleared, the count comes back 0, and saving or updating a cart line
        // reports false.
        WZApplication.token = null;
        assertEquals(0, cartCount());
        AtomicReference<Boolean> saved = new AtomicReference<>();
        new SaveProductInCartTask(app, new JSONObject().put("productID", "101").put("count", 1).put("totalPrice", 3.0), false, saved::set).execute();
        assertFalse(await(saved));
        AtomicReference<Boolean> updated = new AtomicReference<>();
        new UpdateCartNumTask(app, -1, 2, false, updated::set).execute();
        assertFalse(await(updated));
    }

    @Test
    public void shippingAddressIsKeptAndStatesAndMethodsComeByCountry() throws Exception {
        UserInfo user = signIn("dana", "wedding26");
        AtomicReference<ShipAddressInfo> last = new AtomicReference<>();
        // The account already has a last shipping address before anything is saved.
        new GetLastShipAddressTask(app, false, last::set).execute();
        assertNotNull(await(last));

        JSONObject address = new JSONObject().put("uguid", user.GUID).put("name", "Dana Levi").put("address", "3 Hagefen St")
                .put("city", "Akko").put("zip", "2400000").put("phone", "050-5550112").put("countryID", 1).put("stateID", 2);
        AtomicReference<ShipAddressInfo> saved = new AtomicReference<>();
        new SaveShipAddressTask(app, address, false, saved::set).execute();
        assertNotNull(await(saved));
        // The saved address must reach the server, checked here by its city.
        assertEquals("Akko", serverUser(user.GUID).getJSONObject("shippingAddress").getString("city"));

        AtomicReference<ArrayList<StateInfo>> states = new AtomicReference<>();
        new GetStatesTask(app, false, 1, states::set).execute();
        // The state list for id 1 has 2 entries, and the shipping-method list for id 2 has 1.
        assertEquals(2, await(states).size());
        AtomicReference<ArrayList<ShipMethodInfo>> methods = new AtomicReference<>();
        new GetShippingMethodTask(app, false, 2, methods::set).execute();
        assertEquals(1, await(methods).size());
    }
}
