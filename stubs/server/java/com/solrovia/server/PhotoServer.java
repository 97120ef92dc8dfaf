package com.solrovia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;

/**
 * Stand-in for the photographer's server, which can't be had here. The build runs it while the
 * tests run, on 127.0.0.1: HTTPS on 443 and HTTP on 80, for every host in stubs/server/hosts. It
 * computes each answer of the endpoints that the app calls from data.json, keeps what the app
 * saves (and writes its whole state to target/server-state.json after each request), and serves the
 * gallery's files and the photos uploaded into the S3 stand-in's folder (the s3.folder setting).
 * Payments answer unpaid.
 */
public class PhotoServer extends NanoHTTPD {
    private static final File ROOT = new File("stubs/server");
    private static final File STATE = new File("target/server-state.json");
    private static final File S3 = new File(System.getProperty("s3.folder", "target/s3"));
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static JsonObject data;

    PhotoServer(int port) {
        super("127.0.0.1", port);
    }

    public static void main(String[] args) throws Exception {
        data = JsonParser.parseReader(new FileReader(new File(ROOT, "data.json"))).getAsJsonObject();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        keyStore.load(new FileInputStream(args[0]), PASSWORD);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        PhotoServer https = new PhotoServer(443);
        https.makeSecure(makeSSLSocketFactory(keyStore, keys), null);
        https.start(SOCKET_READ_TIMEOUT, false);
        new PhotoServer(80).start(SOCKET_READ_TIMEOUT, false);
        save();
        System.out.println("Photo server replacement is up");
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            Map<String, String> files = new HashMap<>();
            if (session.getMethod() == Method.POST) {
                session.parseBody(files);
            }
            Map<String, String> p = new HashMap<>();
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                p.put(e.getKey(), e.getValue().get(0));
            }
            JsonObject body = files.containsKey("postData")
                    ? JsonParser.parseString(files.get("postData")).getAsJsonObject() : new JsonObject();
            String path = session.getUri().replaceAll("/+", "/");
            synchronized (PhotoServer.class) {
                if (path.startsWith("/files/")) {
                    return file(path.substring("/files/".length()));
                }
                JsonElement answer = answer(path, p, body);
                save();
                if (answer == null) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "No such endpoint");
                }
                return newFixedLengthResponse(Response.Status.OK, "application/json", answer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }

    private JsonElement answer(String path, Map<String, String> p, JsonObject body) {
        JsonObject photographer = data.getAsJsonObject("photographer");
        switch (path) {
            case "/api/user.php":
                return login(p);
            case "/api/photographerApp.php":
                return p.get("g").equals(photographer.get("guid").getAsString())
                        ? withTexts(photographer, photographer) : error("Unknown photographer");
            case "/api/facebookDet.php":
                return obj("facebookImages", photographer.get("guid").getAsString().equals(p.get("g"))
                        ? photographer.get("albumInfos") : new JsonArray());
            case "/api/getImages7.php":
                return obj("movies", photographer.get("movies"));
            case "/api/notify.php":
                return obj("notifications", photographer.get("id").getAsString().equals(p.get("sapakID"))
                        ? data.get("notifications") : new JsonArray());
            case "/api/store/index.php":
                return store(p.get("method"), p, body);
            case "/metronic6/api/server/api.php":
                return guests(p.get("request"), p);
            case "/api/api-for-facebook-php/api.php":
                return facebook(p);
            case "/api/store/payment-success.php":
                return obj("paid", false, "status", "unpaid");
            case "/api/galHandlerAlbumFinish.php": {
                JsonObject product = product(user("GUID", p.get("uguid")), p.get("albumkey"));
                if (product == null) {
                    return error("Unknown album");
                }
                user("GUID", p.get("uguid")).addProperty("finishSelection", 1);
                return obj("result", "success");
            }
            case "/api/galHandlerAlbum.php": {
                JsonObject product = product(user("GUID", p.get("uguid")), p.get("albumkey"));
                return product == null ? error("Unknown album") : mark(product.getAsJsonArray("files"), p, product.get("limit").getAsInt());
            }
            case "/api/galHandlerAlbumDynamic.php": {
                JsonObject user = user("GUID", p.get("uguid"));
                return user == null ? error("Unknown user") : mark(user.getAsJsonArray("filesInQuickAlbum"), p, Integer.MAX_VALUE);
            }
            case "/api/updateCurrentTheme.php": {
                JsonObject user = user("GUID", p.get("cguid"));
                if (user == null) {
                    return error("Unknown user");
                }
                user.addProperty("theme", p.get("tguid"));
                return obj("message", "The theme was changed");
            }
            case "/api/share/putImage.php": {
                JsonObject user = user("GUID", p.get("uguid"));
                if (user == null) {
                    return error("Unknown user");
                }
                if (!user.has("facebookShares")) {
                    user.add("facebookShares", new JsonArray());
                }
                user.getAsJsonArray("facebookShares").add(p.get("path"));
                // Key "0" asks for a new album: the user's own.
                String key = p.get("facebookAlbumKey");
                return obj("result", "success", "facebookAlbumKey", "0".equals(key) ? "FB-" + p.get("uguid") : key,
                        "message", "The photo was shared");
            }
            case "/api/share/putImageWhatsup.php": {
                JsonObject user = user("id", p.get("id"));
                if (user == null) {
                    return error("Unknown user");
                }
                int shared = user.has("sharedImages") ? user.get("sharedImages").getAsInt() : 0;
                user.addProperty("sharedImages", shared + Integer.parseInt(p.get("sumimages")));
                user.addProperty("sharedWith", p.get("source"));
                return obj("result", "success");
            }
            case "/api/addUserNotify.php": {
                if (!data.has("pushTokens")) {
                    data.add("pushTokens", new JsonArray());
                }
                data.getAsJsonArray("pushTokens").add(obj("token", p.get("token"), "user_id", p.get("user_id"),
                        "sapak_id", p.get("sapak_id"), "phone", p.get("phone")));
                return obj("result", "success");
            }
            default:
                return null;
        }
    }

    /**
     * The user with that name and password, with the folder of the photos they uploaded, and the
     * photographer's and the user's texts; id 0 when they don't match.
     */
    private JsonObject login(Map<String, String> p) {
        JsonObject photographer = data.getAsJsonObject("photographer");
        JsonObject user = user("username", p.get("username"));
        if (user == null || !user.get("password").getAsString().equals(p.get("password"))
                || !photographer.get("id").getAsString().equals(p.get("sapakID"))) {
            return obj("id", 0);
        }
        JsonObject answer = withTexts(user, photographer);
        for (String key : Arrays.asList("username", "password", "cart", "guests", "shippingAddress")) {
            answer.remove(key);
        }
        String prefix = user.get("uploadKeyPrefix").getAsString();
        String[] uploaded = new File(S3, prefix).list();
        if (uploaded != null && uploaded.length > 0) {
            Arrays.sort(uploaded);
            JsonArray files = new JsonArray();
            for (String name : uploaded) {
                files.add(prefix + "/" + name);
            }
            answer.getAsJsonArray("images").add(obj("title", "Uploads", "files", files));
        }
        return answer;
    }

    private JsonElement store(String method, Map<String, String> p, JsonObject body) {
        String guid = p.containsKey("uguid") ? p.get("uguid") : p.get("clientguid");
        JsonObject user = user("GUID", guid);
        if (p.containsKey("http_token")) {
            // The signed-in user is the one the token belongs to; a uguid must name that same user.
            JsonObject owner = user("token", p.get("http_token"));
            if (owner == null || (guid != null && owner != user)) {
                return error("Not signed in");
            }
            user = owner;
        }
        // The store's lists for a client that no photographer here has are empty.
        if (user == null && !p.containsKey("uguid") && p.containsKey("clientguid")) {
            return obj("det", new JsonArray());
        }
        switch (method) {
            case "getFavoriteList":
                return obj("favourites", user.get("favouriteImages"));
            case "getLastShippingAddress":
                return obj("det", user.get("shippingAddress"));
            case "saveShippingAddress":
                body.addProperty("id", 1);
                user.add("shippingAddress", body);
                return obj("det", body);
            case "getPaymentIframe":
                return obj("det", obj("iframeUrl", "https://photo-store.example/api/store/pay.php?status=unpaid"), "paid", false);
            case "getPrivacyPolicy":
                return obj("det", data.getAsJsonObject("photographer").get("guid").getAsString().equals(p.get("sapakguid"))
                        ? list(obj("privacyPolicyContent", data.get("privacyPolicy"))) : new JsonArray());
            case "getProductGroupsByGuidAndroid":
                return obj("det", data.get("groups"));
            case "getProductCategoriesByGuidAndroid":
                return obj("det", data.get("categories"));
            case "getProductCategoriesByGuidAndroidByGroup":
                return obj("det", where(data.getAsJsonArray("categories"), "groupID", p.get("groupID")));
            case "getProductCategoriesQuickAlbom": {
                JsonArray categories = new JsonArray();
                for (JsonElement category : data.getAsJsonArray("categories")) {
                    String id = category.getAsJsonObject().get("id").getAsString();
                    if (fitting(where(data.getAsJsonArray("products"), "categoryID", id), p.get("imagesSelected")).size() > 0) {
                        categories.add(category);
                    }
                }
                return obj("det", categories);
            }
            case "getProductsAndroid":
                // Without a category: the products made from one photo of a given size.
                if (p.containsKey("categoryID")) {
                    return obj("det", where(data.getAsJsonArray("products"), "categoryID", p.get("categoryID")));
                }
                JsonArray single = new JsonArray();
                for (JsonElement product : fitting(data.getAsJsonArray("products"), "1")) {
                    if (!product.getAsJsonObject().get("size").getAsString().isEmpty()) {
                        single.add(product);
                    }
                }
                return obj("det", single);
            case "getClientsProductsWithFilter":
                return obj("det", fitting(where(data.getAsJsonArray("products"), "categoryID", p.get("categoryID")), p.get("imagesSelected")));
            case "getProduct":
                return obj("det", where(data.getAsJsonArray("products"), "id", p.get("id")).get(0));
            case "getStates":
                return obj("det", country(p.get("countryID")).get("states"));
            case "getShipmentPricingByCountryAndroid":
                return obj("det", country(p.get("countryID")).get("shipping"));
            case "getShipmentPricingAndTotalByUguidAndroid":
                for (JsonElement country : data.getAsJsonArray("countries")) {
                    JsonArray methods = where(country.getAsJsonObject().getAsJsonArray("shipping"), "id", p.get("shipmentPricingID"));
                    if (methods.size() > 0) {
                        double shipment = methods.get(0).getAsJsonObject().get("price").getAsDouble();
                        return obj("shipment", money(shipment), "total", money(shipment + total(user)));
                    }
                }
                return error("Unknown shipping method");
            case "setDynamoLinkMess": {
                String urlId = "L" + Integer.toHexString((p.get("reference_client_guid") + body).hashCode());
                if (!data.has("shareLinks")) {
                    data.add("shareLinks", new JsonObject());
                }
                data.getAsJsonObject("shareLinks").add(urlId, body.get("pic_names"));
                return obj("urlID", urlId);
            }
            case "updateDateCover":
                user.add("dateCover", body);
                return obj("result", "success");
            case "getCountCart": {
                int count = 0;
                for (JsonElement item : user.getAsJsonArray("cart")) {
                    count += item.getAsJsonObject().get("count").getAsInt();
                }
                return obj("count", count);
            }
            case "getCart":
                return obj("det", user.get("cart"), "total", money(total(user)));
            case "saveProductInCart": {
                JsonArray products = where(data.getAsJsonArray("products"), "id", body.get("productID").getAsString());
                if (products.size() == 0) {
                    return error("Unknown product");
                }
                int count = body.get("count").getAsInt();
                JsonObject item = body.deepCopy();
                item.addProperty("id", nextCartId());
                item.addProperty("name", products.get(0).getAsJsonObject().get("name").getAsString());
                item.addProperty("price", body.get("totalPrice").getAsDouble() / count);
                user.getAsJsonArray("cart").add(item);
                return obj("result", "success", "det", obj("id", item.get("id")));
            }
            case "updateCartNumItems":
                for (JsonElement owner : data.getAsJsonArray("users")) {
                    for (JsonElement item : owner.getAsJsonObject().getAsJsonArray("cart")) {
                        if (item.getAsJsonObject().get("id").getAsString().equals(p.get("id"))) {
                            item.getAsJsonObject().addProperty("count", Integer.parseInt(p.get("count")));
                            return obj("result", "success");
                        }
                    }
                }
                return error("Unknown cart item");
            default:
                return null;
        }
    }

    private JsonElement guests(String request, Map<String, String> p) {
        JsonObject user = user("id", p.get("user_id"));
        if (user == null) {
            return error("Unknown user");
        }
        JsonArray guests = user.getAsJsonArray("guests");
        switch (request) {
            case "add_visitor": {
                String name = p.get("name") == null ? "" : p.get("name").trim();
                if (name.isEmpty()) {
                    return obj("result", "error", "message", "A guest needs a name");
                }
                guests.add(obj("id", guests.size() + 1, "name", name, "phone", p.get("phone"), "status", 1));
                return obj("result", "success", "message", name + " was added");
            }
            case "ListVisitorsByStatus": {
                JsonArray statuses = where(data.getAsJsonArray("statuses"), "status", p.get("status"));
                JsonArray result = new JsonArray();
                if (statuses.size() > 0) {
                    JsonObject status = statuses.get(0).getAsJsonObject().deepCopy();
                    JsonArray visitors = where(guests, "status", p.get("status"));
                    status.addProperty("count", visitors.size());
                    status.add("visitors", visitors);
                    result.add(status);
                }
                return obj("base", "https://photo-store.example/invite/" + user.get("GUID").getAsString(), "data", result);
            }
            case "statistics_visitors": {
                JsonArray result = new JsonArray();
                for (JsonElement status : data.getAsJsonArray("statuses")) {
                    JsonObject counted = status.getAsJsonObject().deepCopy();
                    counted.addProperty("count", where(guests, "status", counted.get("status").getAsString()).size());
                    result.add(counted);
                }
                return obj("data_array", result);
            }
            case "sendBulkSMS": {
                int sent = 0;
                for (String phone : p.get("phones").split(",")) {
                    sent += phone.trim().isEmpty() ? 0 : 1;
                }
                return obj("message", "Invitations were sent to " + sent + " guests");
            }
            case "UpdateEvent": {
                JsonObject event = new JsonObject();
                for (String key : Arrays.asList("CoupleNames", "DateWed", "Text", "Place", "Address", "CerTime", "RecTime", "BrideParent", "GroomParent")) {
                    event.addProperty(key, p.get(key));
                }
                user.add("event", event);
                return obj("message", "The event was saved");
            }
            case "UpdateImage":
                user.addProperty("eventImage", p.get("image"));
                return obj("message", "The event's image was saved");
            default:
                return null;
        }
    }

    /**
     * The Facebook stack: the photos shared last ("getStuck"), replaced by each share.
     */
    private JsonElement facebook(Map<String, String> p) {
        JsonObject user = user("GUID", p.get("uguid"));
        if (user == null) {
            return error("Unknown user");
        }
        if ("shareImages".equals(p.get("request"))) {
            JsonArray stack = new JsonArray();
            for (String image : p.get("images").split(",")) {
                stack.add(image);
            }
            user.add("stack", stack);
            return obj("message", stack.size() + " photos were shared");
        }
        return obj("result", obj("path", user.has("stack") ? user.get("stack") : new JsonArray()));
    }

    /**
     * Adds a file to or removes it from a selection of at most limit files.
     */
    private JsonObject mark(JsonArray files, Map<String, String> p, int limit) {
        JsonElement file = new Gson().toJsonTree(p.get("file"));
        if ("add".equals(p.get("action"))) {
            if (files.size() >= limit) {
                return error("The album is full");
            }
            if (!files.contains(file)) {
                files.add(file);
            }
        } else {
            files.remove(file);
        }
        return obj("result", "success", "count", files.size());
    }

    private Response file(String path) throws IOException {
        File file = new File(ROOT, "files/" + path);
        if (!file.isFile()) {
            file = new File(S3, path);
        }
        if (!file.isFile() && path.contains("_small.")) {
            // the original stands for its small copy
            return file(path.replace("_small.", "."));
        }
        if (!file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "No such file");
        }
        String mime = path.endsWith(".png") ? "image/png" : "image/jpeg";
        return newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(file), file.length());
    }

    private static JsonObject user(String key, String value) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonElement field = user.getAsJsonObject().get(key);
            if (field != null && value != null && field.getAsString().equalsIgnoreCase(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject product(JsonObject user, String id) {
        JsonArray products = user == null ? new JsonArray() : where(user.getAsJsonArray("products"), "id", id);
        return products.size() == 0 ? null : products.get(0).getAsJsonObject();
    }

    private static JsonObject country(String id) {
        return where(data.getAsJsonArray("countries"), "id", id).get(0).getAsJsonObject();
    }

    private static JsonArray where(JsonArray items, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * The products that take this many photos.
     */
    private static JsonArray fitting(JsonArray products, String imagesSelected) {
        int count = Integer.parseInt(imagesSelected);
        JsonArray found = new JsonArray();
        for (JsonElement product : products) {
            JsonObject p = product.getAsJsonObject();
            if (p.get("minImages").getAsInt() <= count && count <= p.get("maxImages").getAsInt()) {
                found.add(p);
            }
        }
        return found;
    }

    private static double total(JsonObject user) {
        double total = 0;
        for (JsonElement item : user.getAsJsonArray("cart")) {
            total += item.getAsJsonObject().get("price").getAsDouble() * item.getAsJsonObject().get("count").getAsInt();
        }
        return total;
    }

    private static int nextCartId() {
        int id = 0;
        for (JsonElement user : data.getAsJsonArray("users")) {
            for (JsonElement item : user.getAsJsonObject().getAsJsonArray("cart")) {
                id = Math.max(id, item.getAsJsonObject().get("id").getAsInt());
            }
        }
        return id + 1;
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    /**
     * A copy of the entity with the photographer's texts, and the entity's own, as its own keys.
     */
    private static JsonObject withTexts(JsonObject entity, JsonObject photographer) {
        JsonObject answer = entity.deepCopy();
        answer.remove("texts");
        answer.remove("guid");
        for (JsonObject texts : Arrays.asList(photographer.getAsJsonObject("texts"), entity.getAsJsonObject("texts"))) {
            for (Map.Entry<String, JsonElement> text : texts.entrySet()) {
                answer.add(text.getKey(), text.getValue());
            }
        }
        return answer;
    }

    private static JsonObject error(String message) {
        return obj("result", "error", "error", message, "message", message);
    }

    private static JsonArray list(JsonElement... items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        Gson gson = new Gson();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            object.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value));
        }
        return object;
    }

    private static void save() throws IOException {
        try (Writer writer = new FileWriter(STATE)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(data, writer);
        }
    }
}
