/*
 * Holds the photographer's settings and display texts, parsed from the server's JSON by Gson. The
 * JSON constructor parses into a temporary instance and copies every public field onto this one,
 * so a key the server omits keeps the default set here. isEnglishVersion derives the text
 * direction from language.
 */
package com.solrovia.adirpaparzi.entity;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The photographer whose app this is: the page, portfolio and store settings, and every text the
 * screens show (the txt fields, named as the server's keys).
 */
public class PhotographerInfo {
    public int id;
    public String name = "";
    public String logo;
    public String applicationAbout = "";
    public String welcomeAlign;
    /**
     * Defaulting to "en" makes isEnglishVersion true until the server sends "he".
     */
    public String language = "en";
    public int titleFontColor = -1;
    public int showReviewPopup;
    public String basePathPrint = "";
    public String sapakPhone;
    public ArrayList<AlbumStyleInfo> albumInfos = new ArrayList<>();
    public ArrayList<FolderInfo> images = new ArrayList<>();
    public ArrayList<MovieInfo> movies = new ArrayList<>();
    public ArrayList<LinkInfo> links = new ArrayList<>();

    /**
     * Gson matches JSON keys to field names exactly and case-sensitively, so TxtDefaultName with
     * its capital T needs a key spelled the same way.
     */
    public String TxtDefaultName = "";
    public String TxtDefaultPhone = "";
    public String txtPhotographerAboutTitle = "";
    public String txtphoto = "";
    public String txtvideo = "";
    public String txtMyCorner = "";
    public String txtphotographerButton = "";
    public String txtaddguest = "";
    public String txtSave = "";
    public String txtAddToCart = "";
    public String txtJustAddedToCart = "";
    public String txtSelected = "";
    public String txtAll = "";
    public String txtselectUpFrom = "";
    public String txtShoppingCart = "";
    public String txtCreateYourAlbum = "";
    public String txtSelectPhotosForAlbum = "";
    public String txtFavorites = "";
    public String txtFinishSelection = "";
    public String txtWrong = "";
    public String txtToPrintPhone = "";
    public String txtTotal = "";
    public String txtShop = "";
    public String txtPrint = "";
    public String txtProducts = "";
    public String txtRateTitle = "";
    public String txtRateNow = "";
    public String txtRateLater = "";
    public String txtProofingDone = "";
    public String txtProofingContinue = "";
    public String txtWelcomeProofing = "";
    public String txtBackToGallery = "";
    public String txtUserName = "";
    public String txtPassword = "";
    public String txtLogin = "";
    public String txtDownload = "";
    public String txtOk = "";
    public String txtUploadFailed = "";
    public String txtUploadDone = "";
    public String txtShareHint = "";
    public String txtQuickAlbumLimits = "";

    public PhotographerInfo() {
    }

    /**
     * Takes every field from the key of the same name; keys that are missing leave the default.
     */
    public PhotographerInfo(JSONObject json) throws Exception {
        // Gson builds the temporary object through the no-argument constructor, so field
        // initializers run and keys that are absent keep their defaults. A type mismatch in the
        // JSON throws out of this constructor.
        PhotographerInfo parsed = new Gson().fromJson(json.toString(), PhotographerInfo.class);
        // getFields returns only public fields. This class declares no static ones, so each is an
        // instance field that can be copied.
        for (Field field : PhotographerInfo.class.getFields()) {
            // A constructor cannot replace this, so the parsed values are copied field by field.
            // The lists are shared with the temporary object, not copied.
            field.set(this, field.get(parsed));
        }
    }

    public boolean isEnglishVersion() {
        // Any value other than "he", in any case, counts as English. For example "HE" gives false,
        // while "en" or a null language gives true.
        return !"he".equalsIgnoreCase(language);
    }
}
