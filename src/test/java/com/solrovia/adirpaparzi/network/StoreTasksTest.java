package com.solrovia.adirpaparzi.network;

import static org.junit.Assert.*;

import com.solrovia.adirpaparzi.AppTest;
import com.solrovia.adirpaparzi.entity.CategoryInfo;
import com.solrovia.adirpaparzi.entity.ColorItem;
import com.solrovia.adirpaparzi.entity.GroupInfo;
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

    private static String names(ArrayList<?> items) throws Exception {
        StringBuilder names = new StringBuilder();
        for (Object item : items) {
            names.append(item.getClass().getField("name").get(item)).append(';');
        }
        return names.toString();
    }

    @Test
    public void groupsCategoriesAndProducts() throws Exception {
        AtomicReference<ArrayList<GroupInfo>> groups = new AtomicReference<>();
        new GetProductGroupsTask(app, false, groups::set).execute();
        assertEquals("Prints;Albums and canvas;", names(await(groups)));

        AtomicReference<ArrayList<CategoryInfo>> categories = new AtomicReference<>();
        new GetProductCategroiesTask(app, false, true, categories::set).execute();
        assertEquals("Photo prints;Albums;Canvas;", names(await(categories)));

        AtomicReference<ArrayList<CategoryInfo>> inGroup = new AtomicReference<>();
        new GetProductCategoriesByGroupTask(app, false, 2, inGroup::set).execute();
        assertEquals("Albums;Canvas;", names(await(inGroup)));

        AtomicReference<ArrayList<Product>> products = new AtomicReference<>();
        new GetProductsTask(app, 11, false, true, products::set).execute();
        assertEquals("Print 10x15;Framed print 20x30;", names(await(products)));
        assertEquals(150, products.get().get(0).croppingProperty);
    }

    @Test
    public void quickAlbumOffersWhatTakesThatManyPhotos() throws Exception {
        AtomicReference<ArrayList<CategoryInfo>> categories = new AtomicReference<>();
        new GetProductCategoriesQuickAlbumTask(app, false, 3, categories::set).execute();
        assertEquals("Photo prints;Albums;", names(await(categories)));

        AtomicReference<ArrayList<Product>> products = new AtomicReference<>();
        new GetProductsWithFilterForQuickAlbumTask(app, false, 3, 11, products::set).execute();
        assertEquals("Print 10x15;", names(await(products)));
    }

    @Test
    public void propertiesGiveOptionsPricesPerCombinationAndColors() throws Exception {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        new GetPropertiesTask(app, 101, false, (options, prices, colors, price) -> answer.set(new Object[]{options, prices, colors, price})).execute();
        await(answer);
        ArrayList<OptionInfo> options = (ArrayList<OptionInfo>) answer.get()[0];
        ArrayList<OptionPriceInfo> prices = (ArrayList<OptionPriceInfo>) answer.get()[1];
        assertEquals("paper;lab;", names(options));
        assertEquals(0.5, options.get(0).values.get(1).fixedPrice, 0);
        assertEquals(3.0, prices.get(1).price, 0);
        assertEquals(Collections.singletonList(Pair.create("paper", "Glossy")), prices.get(1).combinedInfos);
        // a row without discountPrice gives NaN, not 0
        assertTrue(Double.isNaN(prices.get(1).discountPrice));
        assertEquals("#333333", ((ColorItem) answer.get()[2]).text);
        assertEquals(2.5, (Double) answer.get()[3], 0);
    }

    @Test
    public void propertiesOfAnAnswerWithoutDetAreTheDefaults() throws Exception {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        GetPropertiesTask task = new GetPropertiesTask(app, 101, false, (options, prices, colors, price) -> answer.set(new Object[]{options, prices, colors, price}));
        task.strUrl = "https://photo-store.example//api/getImages7.php";
        task.execute();
        await(answer);
        assertTrue(((ArrayList<?>) answer.get()[0]).isEmpty());
        assertTrue(((ArrayList<?>) answer.get()[1]).isEmpty());
        assertNull(((ColorItem) answer.get()[2]).text);
        assertEquals(0.0, (Double) answer.get()[3], 0);
    }

    @Test
    public void productListsOfNoAnswerAreEmpty() throws Exception {
        AtomicReference<ArrayList<Product>> products = new AtomicReference<>();
        GetProductsWithFilterForQuickAlbumTask task = new GetProductsWithFilterForQuickAlbumTask(app, false, 3, 11, products::set);
        task.strUrl = "https://photo-store.example//api/none.php";
        task.execute();
        assertTrue(await(products).isEmpty());
    }
}
