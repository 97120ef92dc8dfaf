/*
 * Holds the signed-in user's event data, parsed from the server's JSON by Gson and then
 * post-processed. The constructor rewrites each folder file into a full URL and records its
 * (folder, file) position in photoMap by the URL's hash. It then turns each product's raw "files"
 * names into those positions. The is/has/show methods derive flags from projectType, selectionUI,
 * finishSelection and the features list.
 */
package com.solrovia.adirpaparzi.entity;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.utils.GlobalFunc;
import com.solrovia.adirpaparzi.utils.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in user: the event's gallery and products, the features the photographer turned on,
 * what the user marked in this session, and the texts of the user's screens.
 */
public class UserInfo {
    /**
     * PROJECT_PROOFING and SELECTION_OLD share the value 1 but are compared against different
     * fields, projectType and selectionUI.
     */
    public static final int PROJECT_PROOFING = 1;
    public static final int SELECTION_OLD = 1;
    public static final int SELECTION_PROOFING = 2;

    public int id;
    public String GUID;
    public String token;
    public String name = "";
    public String dateWed = "";
    public String baseUrl = "";
    public int projectType;
    public int selectionUI;
    public int finishSelection;
    public boolean showWelcomeProofingScreen;
    public String topGalleryPhoto;
    public String uploadKeyPrefix;
    public String uploadBucket;
    public String cognitoRegion;
    public String cognitoPoolId;
    public String addStoreToWhatsapp = "0";
    public String shareText = "";
    public int allowUserUpload;
    public int hideCameraButton;
    public int showStore;
    public int pullToRefresh = 1;
    public int doneGallery;
    /**
     * -1 is the default when the server omits the key, and QuickAlbumAlertDlg puts these numbers
     * into its limits text.
     */
    public int quickAlbumButtonMin = -1;
    public int quickAlbumButtonMax = -1;
    /**
     * The JSON constructor overwrites this with the size of filesInQuickAlbum, whatever the server
     * sent.
     */
    public int numberOfImagesQuickAlbum;
    public boolean disableShowStoreProofing;
    public boolean showGridListIconsOnProofing;
    public boolean quickAlbumEnable;
    public boolean showShop;
    public boolean showStartSelection;
    public ArrayList<String> features = new ArrayList<>();
    public ArrayList<String> hideFolderItems = new ArrayList<>();
    public ArrayList<FolderInfo> images = new ArrayList<>();
    public ArrayList<ProductInfo> products = new ArrayList<>();
    public ArrayList<String> filesInQuickAlbum = new ArrayList<>();
    public ArrayList<String> favouriteImages = new ArrayList<>();
    public ArrayList<Pair<Integer, Integer>> sharingImages = new ArrayList<>();
    /**
     * A LinkedHashSet keeps the insertion order and drops duplicate URLs.
     */
    public LinkedHashSet<String> scrollableImagePreviewSet = new LinkedHashSet<>();
    /**
     * (folder, file) indexes of each file, keyed by the hash of the file's URL.
     */
    public HashMap<Integer, Pair<Integer, Integer>> photoMap = new HashMap<>();

    public String txtCurrencyUser = "";
    public String txtHorizontal = "";
    public String txtVertical = "";
    public String txtAllPhotos = "";
    public String txtSelectedupper = "";
    public String txtUnselectedupper = "";
    public String txtCancel = "";
    public String txtOnlyJPGFilesSupported = "";
    public String txtStartUploading = "";
    public String txtFinishSelection = "";
    public String txtSelectedXOfY = "";
    public String txtShareImages = "";
    public String txtShareSubject = "";

    public UserInfo() {
    }

    /**
     * Takes every field from the key of the same name. Folder files arrive relative to baseUrl and
     * become URLs; a product's "files" become the indexes of those files.
     */
    public UserInfo(JSONObject json) throws Exception {
        // Gson uses the no-argument constructor, so fields whose keys are absent keep the defaults
        // above.
        UserInfo parsed = new Gson().fromJson(json.toString(), UserInfo.class);
        for (Field field : UserInfo.class.getFields()) {
            // getFields also returns the public static final constants, and setting one through
            // reflection throws IllegalAccessException, so they are skipped.
            if (!Modifier.isStatic(field.getModifiers())) {
                field.set(this, field.get(parsed));
            }
        }
        // Each relative file name becomes baseUrl plus "/" plus the name, passed through
        // GlobalFunc.encodeUrl. For example, the third file of the second folder is stored in
        // photoMap as (1, 2) under the hash of its new URL.
        for (int i = 0; i < images.size(); i++) {
            ArrayList<String> files = images.get(i).files;
            for (int j = 0; j < files.size(); j++) {
                files.set(j, GlobalFunc.encodeUrl(baseUrl + "/" + files.get(j)));
                // If the same URL appears twice, the later position replaces the earlier one in
                // photoMap.
                photoMap.put(files.get(j).hashCode(), Pair.create(i, j));
            }
        }
        // ProductInfo has no files field, so the product file names are read again from the raw
        // JSON.
        JSONArray jsonProducts = json.optJSONArray("products");
        for (int i = 0; jsonProducts != null && i < jsonProducts.length(); i++) {
            // products.get(i) relies on Gson having kept the JSON array's order, so the i-th JSON
            // product is the i-th parsed one.
            JSONArray files = jsonProducts.getJSONObject(i).optJSONArray("files");
            for (int j = 0; files != null && j < files.length(); j++) {
                // The URL is built the same way as above so its hash finds the stored position.
                // Names that match no folder file are dropped.
                Pair<Integer, Integer> indexes = photoMap.get(GlobalFunc.encodeUrl(baseUrl + "/" + files.getString(j)).hashCode());
                if (indexes != null) {
                    products.get(i).images.add(indexes);
                }
            }
        }
        numberOfImagesQuickAlbum = filesInQuickAlbum.size();
    }

    /**
     * id stays 0 when the JSON has no id, which is read as not signed in.
     */
    public boolean isLogined() {
        return id != 0;
    }

    public boolean isProofing() {
        return projectType == PROJECT_PROOFING;
    }

    public boolean shouldShowWelcomeProofingScreen() {
        return showWelcomeProofingScreen;
    }

    public boolean hasFinishedSelection() {
        return finishSelection == 1;
    }

    public boolean showOldSelectionUI() {
        return selectionUI == SELECTION_OLD;
    }

    public boolean showProofingSelectionUI() {
        return selectionUI == SELECTION_PROOFING;
    }

    /**
     * Feature names are matched exactly and case-sensitively against the server's list.
     */
    public boolean isFeatureQuickAlbumEnable() {
        return features.contains("quickAlbum");
    }

    public boolean isFeatureMoodBoardEnable() {
        return features.contains("moodBoard");
    }

    public boolean isFeatureNormalSelectionEnable() {
        return features.contains("normalSelection");
    }

    public boolean isHideFolderItem(String title) {
        return hideFolderItems.contains(title);
    }

    public String getCognitoPoolid() {
        return cognitoPoolId;
    }

    /**
     * The album the user selects photos for while proofing; null outside proofing.
     */
    public ProductInfo ProofingProduct() {
        // Returns the first product flagged isMainProduct, or null when there is none.
        if (!isProofing()) {
            return null;
        }
        for (ProductInfo product : products) {
            if (product.isMainProduct) {
                return product;
            }
        }
        return null;
    }
}
