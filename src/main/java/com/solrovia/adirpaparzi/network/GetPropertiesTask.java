/*
 * Loads one product by id and splits its "det" object into option definitions, per-combination
 * price entries, a color item and a base price, which reach the listener in one call. "det" and
 * its "price" are read first; after that, three inner try blocks parse properties, the image
 * gallery and colors separately. A failure in one section therefore leaves the results of the
 * others intact.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.entity.ColorItem;
import com.solrovia.adirpaparzi.entity.OptionInfo;
import com.solrovia.adirpaparzi.entity.OptionPriceInfo;
import com.solrovia.adirpaparzi.utils.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetPropertiesTask extends RequestTask {

    OnGetPropertieslistener listener = null;

    public GetPropertiesTask(Context context, long pID, boolean bProgress, OnGetPropertieslistener listener) {
        super(context, null, bProgress);
        // Only the product id varies in this query; the supplier GUID is a fixed part of it.
        strUrl = String.format("https://photo-store.example//api/store/index.php?format=json&id=%d&method=getProduct&sapakguid=YOUR_SUPPLIER_GUID",pID);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject json) {
        // These defaults are what the listener gets when json is null or a section fails: empty
        // lists, a fresh ColorItem and price 0.0.
        ArrayList<OptionInfo> optionInfos = new ArrayList<OptionInfo>();
        ArrayList<OptionPriceInfo> optionPriceInfos = new ArrayList<>();
        ColorItem colorItem = new ColorItem();
        ArrayList<String> imageGalleries = new ArrayList<String>();
        double price = 0.0;

        if (json != null) {

            // without "det" and its price nothing else is parsed
            try {
                // getJSONObject and getDouble throw when "det" or "price" is missing or not
                // numeric. That jumps to the outer catch and skips all three sections below.
                JSONObject detobj = json.getJSONObject("det");
                price = detobj.getDouble("price");

                try {
                    JSONObject detObj = json.getJSONObject("det");
                    JSONObject prop = detObj.getJSONObject("properties");

                    // A missing "options" array ends this whole block, so no price entries are
                    // built either, even if "values" exists.
                    JSONArray opts = prop.getJSONArray("options");
                    for (int i = 0; i < opts.length(); i++) {
                        JSONObject optObj = opts.getJSONObject(i);

                        Gson gson = new Gson();
                        OptionInfo optionInfo = gson.fromJson(optObj.toString(), OptionInfo.class);
                        optionInfos.add(optionInfo);
                    }

                    // The set drops duplicate option names, so two options both named "Size" give
                    // one lookup. HashSet order is unspecified, so the order of combinedInfos need
                    // not follow the options array.
                    Set<String> categorySet = new HashSet<>();
                    for (OptionInfo optionInfo: optionInfos) {
                        categorySet.add(optionInfo.name);
                    }

                    // "values" is optional: optJSONArray returns null when it is absent, leaving
                    // optionPriceInfos empty while optionInfos stays filled.
                    JSONArray values = prop.optJSONArray("values");
                    if (values != null) {
                        int nLen = values.length();
                        for (int i = 0; i < nLen; i++) {
                            JSONObject optionObj = values.getJSONObject(i);

                            OptionPriceInfo priceInfo = new OptionPriceInfo();
                            // The opt getters never throw on a missing key: optDouble gives NaN,
                            // optInt gives 0 and optString gives "", so callers must handle those
                            // defaults.
                            priceInfo.price = optionObj.optDouble("price");
                            priceInfo.discountText = optionObj.optString("discountText");
                            priceInfo.discountPrice = optionObj.optDouble("discountPrice");
                            priceInfo.available = optionObj.optInt("available");
                            priceInfo.sku = optionObj.optString("sku");
                            priceInfo.simulationURL = optionObj.optString("simulationURL");
                            priceInfo.barcode = optionObj.optString("barcode");

                            List<Pair<String, String>> combinedInfos = new ArrayList<>();

                            // Each value row holds its choice for an option under that option's
                            // name. For example, with options Size and Color, the row
                            // {"Size":"20x30","Color":""} yields only the pair (Size, 20x30),
                            // because empty values are skipped.
                            for (String category: categorySet) {
                                String value = optionObj.optString(category);
                                if (TextUtils.isEmpty(value))
                                    continue;
                                Pair<String, String> kv = new Pair<>(category, value);
                                combinedInfos.add(kv);
                            }

                            priceInfo.combinedInfos = combinedInfos;

                            optionPriceInfos.add(priceInfo);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject detObj = json.getJSONObject("det");
                    // A missing or malformed gallery only affects imageGalleries; options and
                    // colors are parsed independently.
                    JSONArray gallery = detObj.getJSONArray("imageGallery");

                    for (int i = 0; i < gallery.length(); i++) {
                        String url = gallery.getString(i);
                        imageGalleries.add(url);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject detObj = json.getJSONObject("det");
                    // The default ColorItem is replaced only if Gson succeeds; otherwise the empty
                    // one created above is sent.
                    JSONObject colors = detObj.getJSONObject("colors");
                    Gson gson = new Gson();
                    colorItem = gson.fromJson(colors.toString(), ColorItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Called on every path, including null json, so the listener always receives the four
        // values.
        if (listener != null) listener.onResponse(optionInfos, optionPriceInfos, colorItem,price);
    }

    public interface OnGetPropertieslistener {
        public void onResponse(ArrayList<OptionInfo> optionInfos, ArrayList<OptionPriceInfo> priceInfos, ColorItem colorItem,double price);
    }

}
