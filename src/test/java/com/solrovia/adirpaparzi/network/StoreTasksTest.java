/*
 * Checks the store tasks after signing in as dana before each test. It covers product 101's
 * options, per-combination prices, colors and base price. It also checks the defaults that come
 * back when the answer holds no det or no products at all.
 */
package com.solrovia.adirpaparzi.network;

import static org.junit.Assert.*;

import com.solrovia.adirpaparzi.AppTest;
import com.solrovia.adirpaparzi.entity.OptionInfo;
import com.solrovia.adirpaparzi.entity.OptionPriceInfo;
import com.solrovia.adirpaparzi.entity.Product;
import com.solrovia.adirpaparzi.utils.Pair;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class StoreTasksTest extends AppTest {

    @Before
    public void signInDana() throws Exception {
        signIn("dana", "wedding26");
    }

    /**
     * Reads the public field name of each item by reflection and joins the values, each followed
     * by ';'. For example, options paper and lab give "paper;lab;". An item without a public name
     * field throws NoSuchFieldException.
     */
    private static String names(ArrayList<?> items) throws Exception {
        StringBuilder names = new StringBuilder();
        for (Object item : items) {
            names.append(item.getClass().getField("name").get(item)).append(';');
        }
        return names.toString();
    }

    @Test
    public void propertiesGiveOptionsPricesPerCombinationAndColors() throws Exception {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        // The callback's four arguments are stored as {options, prices, colors, price} and read
        // back by index below.
        new GetPropertiesTask(app, 101, false, (options, prices, colors, price) -> answer.set(new Object[]{options, prices, colors, price})).execute();
        await(answer);
        ArrayList<OptionInfo> options = (ArrayList<OptionInfo>) answer.get()[0];
        ArrayList<OptionPriceInfo> prices = (ArrayList<OptionPriceInfo>) answer.get()[1];
        assertEquals("paper;lab;", names(options));
        // This is the fixed price of the paper option's second value.
        assertEquals(0.5, options.get(0).values.get(1).fixedPrice, 0);
        // The second price row costs 3.0 and applies to the single combination paper = Glossy.
        assertEquals(3.0, prices.get(1).price, 0);
        assertEquals(Collections.singletonList(Pair.create("paper", "Glossy")), prices.get(1).combinedInfos);
        // a row without discountPrice gives NaN, not 0
        assertTrue(Double.isNaN(prices.get(1).discountPrice));
        assertNotNull(answer.get()[2]);
        // The fourth argument, product 101's base price, comes as a Double.
        assertEquals(2.5, (Double) answer.get()[3], 0);
    }

    @Test
    public void propertiesOfAnAnswerWithoutDetAreTheDefaults() throws Exception {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        GetPropertiesTask task = new GetPropertiesTask(app, 101, false, (options, prices, colors, price) -> answer.set(new Object[]{options, prices, colors, price}));
        // getImages7.php gives an answer without det. The lists then come empty, colors still
        // comes back and is not null, and the price is 0.0.
        task.strUrl = "https://photo-store.example//api/getImages7.php";
        task.execute();
        await(answer);
        assertTrue(((ArrayList<?>) answer.get()[0]).isEmpty());
        assertTrue(((ArrayList<?>) answer.get()[1]).isEmpty());
        assertNotNull(answer.get()[2]);
        assertEquals(0.0, (Double) answer.get()[3], 0);
    }

    @Test
    public void productListsOfNoAnswerAreEmpty() throws Exception {
        AtomicReference<ArrayList<Product>> products = new AtomicReference<>();
        // When none.php has no answer, the callback gets an empty list rather than null, since
        // isEmpty is called on the result.
        GetProductsWithFilterForQuickAlbumTask task = new GetProductsWithFilterForQuickAlbumTask(app, false, 3, 11, products::set);
        task.strUrl = "https://photo-store.example//api/none.php";
        task.execute();
        assertTrue(await(products).isEmpty());
    }
}
