package com.belrazo.isdk.server;

import com.belrazo.isdk.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the business-messaging server, a host that can't be had here. It runs in-process
 * and holds real data loaded from JSON: {"user_id": id, "objects": {objectId: object}}, where an
 * object holds its own properties, its items' properties under "items" (itemId to properties) and
 * resource bytes per property, as text, under "resources" (in the object or in an item). A list
 * property is an array of children ({"id", "type"}) or of ids. It answers every request from that
 * data, with an error reply for what it doesn't hold, and pushes events to subscribers when data
 * they follow changes, through a request or one of its own calls that play another user's action.
 */
public class LocalServer {
    private static final Map<String, LocalServer> SERVERS = new HashMap<>();

    private final JSONObject data;
    private final Map<String, Subscription> subscriptions = new LinkedHashMap<>();

    private LocalServer(JSONObject data) {
        this.data = data;
    }

    /**
     * Starts a server answering the given domain with the given data.
     */
    public static LocalServer start(String domain, String json) throws JSONException {
        LocalServer server = new LocalServer(new JSONObject(json));
        SERVERS.put(domain, server);
        return server;
    }

    /**
     * The server of a domain. "localhost", the app's base domain on this machine, is answered with
     * the sample data in stubs/sample-data.json until something else is started for it.
     */
    public static LocalServer connect(String domain) {
        if (!SERVERS.containsKey(domain) && "localhost".equals(domain)) {
            try (InputStream in = LocalServer.class.getResourceAsStream("/sample-data.json")) {
                start(domain, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("sample data", e);
            }
        }
        return SERVERS.get(domain);
    }

    /**
     * An item asked for by its id alone is looked up in every object.
     */
    private JSONObject find(String objectId, String itemId) {
        JSONObject objects = data.optJSONObject("objects");
        if (objects != null && objectId == null && itemId != null && !itemId.isEmpty()) {
            for (Iterator<String> it = objects.keys(); it.hasNext(); ) {
                JSONObject item = find(it.next(), itemId);
                if (item != null) {
                    return item;
                }
            }
            return null;
        }
        JSONObject object = objects == null || objectId == null ? null : objects.optJSONObject(objectId);
        if (object == null || itemId == null || itemId.isEmpty()) {
            return object;
        }
        JSONObject items = object.optJSONObject("items");
        return items == null ? null : items.optJSONObject(itemId);
    }

    public void handle(JSONObject req, ApiClient client) {
        String id = req.optString("request_id", null);
        String type = req.optString("type");
        String objectId = req.optString("object_id", null);
        JSONObject params = req.optJSONObject("params");
        JSONObject target = find(objectId, req.optString("item_id", null));
        String property = params.optString("property", null);
        try {
            switch (type) {
                case "RETRIEVE_SESSION":
                    if (data.has("user_id")) {
                        reply(client, id, new JSONObject().put("user_id", data.getString("user_id")));
                        return;
                    }
                    break;
                case "RETRIEVE_PROPERTY":
                    if (target != null) {
                        reply(client, id, new JSONObject().putOpt(property, target.opt(property)));
                        return;
                    }
                    break;
                case "RETRIEVE_LIST":
                    if (target != null && target.optJSONArray(property) != null) {
                        reply(client, id, new JSONObject().put(property, target.getJSONArray(property)));
                        return;
                    }
                    break;
                case "RETRIEVE_RESOURCE":
                    JSONObject resources = target == null ? null : target.optJSONObject("resources");
                    if (resources != null && resources.has(property)) {
                        byte[] bytes = resources.getString(property).getBytes(StandardCharsets.UTF_8);
                        client.onMessage(message(id, "IN_PROGRESS", new JSONObject().put("progress", 0)));
                        reply(client, id, new JSONObject().put("content", Base64.getEncoder().encodeToString(bytes)));
                        return;
                    }
                    break;
                case "SUBSCRIBE_GROUP":
                    if (target != null) {
                        subscriptions.put(id, new Subscription(type, objectId, client));
                        reply(client, id, groupEvent("GROUP_SUBSCRIBED"));
                        return;
                    }
                    break;
                case "SUBSCRIBE_USER_AUDIT_LOG":
                case "SUBSCRIBE_USER_FAVORITES":
                    if (target != null) {
                        subscriptions.put(id, new Subscription(type, objectId, client));
                        reply(client, id, new JSONObject());
                        return;
                    }
                    break;
                case "UNSUBSCRIBE_GROUP":
                case "UNSUBSCRIBE_USER_AUDIT_LOG":
                case "UNSUBSCRIBE_USER_FAVORITES":
                    if (subscriptions.remove(id) != null) {
                        reply(client, id, new JSONObject());
                        return;
                    }
                    break;
                case "USER_CLEAR_USERBOARD_UNREAD_BADGE":
                    JSONObject userBoard = find(objectId, params.optString("userboard_id"));
                    if (userBoard != null) {
                        userBoard.put("feed_unread_count", 0);
                        reply(client, id, new JSONObject());
                        return;
                    }
                    break;
                case "BOARD_CLEAR_UNREAD_BADGE":
                    if (target != null && target.has("items")) {
                        JSONObject items = target.getJSONObject("items");
                        for (Iterator<String> it = items.keys(); it.hasNext(); ) {
                            JSONObject item = items.getJSONObject(it.next());
                            if (params.optString("board_id").equals(item.optString("board_id"))) {
                                item.put("feed_unread_count", 0);
                            }
                        }
                        reply(client, id, new JSONObject());
                        return;
                    }
                    break;
                case "SUBMIT_TRANSCATION_STEP":
                    JSONObject step = find(objectId, params.optString("step_id"));
                    if (target != null && step != null && hasButton(step, params.optString("btn_id"))) {
                        step.put("submitted_button", params.getString("btn_id"));
                        reply(client, id, new JSONObject());
                        return;
                    }
                    break;
                case "BOARD_CREATE_SIGNATURE_FILE":
                    String groupBinderId = params.optString("page_group_binder_id", null);
                    JSONObject group = params.has("page_group_id") ? find(groupBinderId, params.getString("page_group_id")) : null;
                    if (target != null && group != null) {
                        JSONArray pages = new JSONArray();
                        for (String pageId : ids(group.optJSONArray("pages"))) {
                            JSONObject page = find(groupBinderId, pageId);
                            pages.put(addItem(target, new JSONObject(page == null ? "{}" : page.toString())));
                        }
                        String fileId = addItem(target, new JSONObject().put("name", params.optString("name"))
                                .put("pages", pages).put("signee", new JSONArray()));
                        append(target, "files", fileId);
                        reply(client, id, new JSONObject().put("id", fileId));
                        return;
                    }
                    break;
                case "PAGE_CREATE_SIGNEE":
                    JSONObject binder = find(objectId, null);
                    JSONObject file = target == null ? null : signatureFileOf(binder, req.getString("item_id"));
                    String memberId = params.optString("member_id", null);
                    if (file != null && (memberId == null ? params.has("name") : find(objectId, memberId) != null)) {
                        if (memberId == null) {
                            memberId = addItem(binder, new JSONObject().put("name", params.getString("name")));
                        }
                        String signeeId = addItem(binder, new JSONObject().put("member", memberId)
                                .put("page", req.getString("item_id")));
                        append(file, "signee", signeeId);
                        JSONObject element = params.has("element_id") ? find(objectId, params.getString("element_id")) : null;
                        if (element != null) {
                            element.put("element_signature_signee", signeeId);
                        }
                        reply(client, id, new JSONObject().put("id", signeeId));
                        return;
                    }
                    break;
                case "SEARCH":
                    if (objectId == null || target != null) {
                        reply(client, id, new JSONObject().put("results", search(objectId, params)));
                        return;
                    }
                    break;
                default:
                    client.onMessage(error(id, 400, "unsupported request " + type));
                    return;
            }
            client.onMessage(error(id, 404, "not found"));
        } catch (JSONException e) {
            client.onMessage(error(id, 500, e.getMessage()));
        }
    }

    /**
     * @return the ids of a list property's entries, children or plain ids
     */
    private static List<String> ids(JSONArray list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject child = list.optJSONObject(i);
            ids.add(child == null ? list.optString(i) : child.optString("id"));
        }
        return ids;
    }

    /**
     * Adds an item under a new id to an object.
     */
    private static String addItem(JSONObject object, JSONObject item) throws JSONException {
        if (!object.has("items")) {
            object.put("items", new JSONObject());
        }
        String itemId = UUID.randomUUID().toString();
        object.getJSONObject("items").put(itemId, item);
        return itemId;
    }

    private static void append(JSONObject object, String list, String value) throws JSONException {
        if (!object.has(list)) {
            object.put(list, new JSONArray());
        }
        object.getJSONArray(list).put(value);
    }

    /**
     * @return the signature file of the object whose pages hold the page, or null
     */
    private static JSONObject signatureFileOf(JSONObject object, String pageId) throws JSONException {
        JSONObject items = object.getJSONObject("items");
        for (Iterator<String> it = items.keys(); it.hasNext(); ) {
            JSONObject item = items.getJSONObject(it.next());
            if (item.has("signee") && ids(item.optJSONArray("pages")).contains(pageId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * One page of the items, and when no object is given of the objects themselves (type BINDER),
     * whose name or text holds the keywords (any case), of the given types and owners, created
     * within from and to; each with its own properties.
     */
    private JSONArray search(String objectId, JSONObject params) throws JSONException {
        String keywords = params.optString("keywords").toLowerCase(Locale.ROOT);
        List<String> types = Arrays.asList(params.optString("types").split(","));
        List<String> owners = Arrays.asList(params.optString("owners").split(","));
        long from = params.optLong("from", Long.MIN_VALUE);
        long to = params.optLong("to", Long.MAX_VALUE);
        List<JSONObject> found = new ArrayList<>();
        JSONObject objects = data.getJSONObject("objects");
        for (Iterator<String> it = objects.keys(); it.hasNext(); ) {
            String oid = it.next();
            if (objectId != null && !objectId.equals(oid)) {
                continue;
            }
            JSONObject object = objects.getJSONObject(oid);
            JSONObject items = object.has("items") ? object.getJSONObject("items") : new JSONObject();
            List<String> ids = new ArrayList<>();
            if (objectId == null) {
                ids.add("");
            }
            for (Iterator<String> i = items.keys(); i.hasNext(); ) {
                ids.add(i.next());
            }
            for (String itemId : ids) {
                JSONObject entry = itemId.isEmpty() ? object : items.getJSONObject(itemId);
                String type = itemId.isEmpty() ? "BINDER" : entry.optString("type");
                long time = entry.optLong("created_time");
                if ((entry.optString("name").toLowerCase(Locale.ROOT).contains(keywords)
                        || entry.optString("text").toLowerCase(Locale.ROOT).contains(keywords))
                        && (!params.has("types") || types.contains(type))
                        && (!params.has("owners") || owners.contains(entry.optString("owner")))
                        && time >= from && time <= to) {
                    found.add(entry);
                }
            }
        }
        int size = params.optInt("page_size", 20);
        int start = Math.min(params.optInt("page") * size, found.size());
        return new JSONArray(found.subList(start, Math.min(start + size, found.size())));
    }

    private static boolean hasButton(JSONObject step, String buttonId) {
        JSONArray buttons = step.optJSONArray("buttons");
        for (int i = 0; buttons != null && i < buttons.length(); i++) {
            if (buttonId.equals(buttons.optJSONObject(i).optString("id"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Another user changes a property; subscribers of the object's group get GROUP_UPDATED.
     */
    public void setProperty(String objectId, String itemId, String key, Object value) throws JSONException {
        find(objectId, itemId).put(key, value);
        if (itemId == null) {
            push("SUBSCRIBE_GROUP", objectId, groupEvent("GROUP_UPDATED"));
        }
    }

    /**
     * An action of the user is logged; the user's audit log subscribers get it.
     */
    public void addAuditLog(String userId, JSONObject log) throws JSONException {
        JSONObject user = find(userId, null);
        if (!user.has("audit_logs")) {
            user.put("audit_logs", new JSONArray());
        }
        user.getJSONArray("audit_logs").put(log);
        push("SUBSCRIBE_USER_AUDIT_LOG", userId, new JSONObject().put("audit_log", log));
    }

    /**
     * Applies favorite changes ({"id", "operation"}: ADD, UPDATE or DELETE) to the user's favorites
     * list and pushes them to its subscribers as one event.
     */
    public void changeFavorites(String userId, JSONArray changes) throws JSONException {
        JSONObject user = find(userId, null);
        JSONArray favorites = user.optJSONArray("favorites");
        List<Object> list = new ArrayList<>();
        for (int i = 0; favorites != null && i < favorites.length(); i++) {
            list.add(favorites.get(i));
        }
        for (int i = 0; i < changes.length(); i++) {
            JSONObject change = changes.getJSONObject(i);
            String feedId = change.getString("id");
            if ("ADD".equals(change.getString("operation"))) {
                list.add(new JSONObject().put("id", feedId));
            } else if ("DELETE".equals(change.getString("operation"))) {
                list.removeIf(f -> feedId.equals(f instanceof JSONObject ? ((JSONObject) f).optString("id") : f));
            }
        }
        user.put("favorites", new JSONArray(list));
        push("SUBSCRIBE_USER_FAVORITES", userId, new JSONObject().put("favorites", changes));
    }

    private void push(String type, String objectId, JSONObject eventData) throws JSONException {
        for (Map.Entry<String, Subscription> e : new ArrayList<>(subscriptions.entrySet())) {
            Subscription s = e.getValue();
            if (s.type.equals(type) && s.objectId.equals(objectId)) {
                s.client.onMessage(message(e.getKey(), "SUCCESS", eventData).put("event", true));
            }
        }
    }

    private static JSONObject groupEvent(String name) throws JSONException {
        return new JSONObject().put("event", new JSONArray().put(new JSONObject().put("name", name)));
    }

    private static void reply(ApiClient client, String id, JSONObject replyData) throws JSONException {
        client.onMessage(message(id, "SUCCESS", replyData));
    }

    private static JSONObject message(String id, String status, JSONObject messageData) throws JSONException {
        return new JSONObject().put("request_id", id).put("status", status).put("data", messageData);
    }

    private static JSONObject error(String id, int code, String text) {
        try {
            return new JSONObject().put("request_id", id).put("status", "ERROR")
                    .put("error_code", code).put("message", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Subscription {
        final String type;
        final String objectId;
        final ApiClient client;

        Subscription(String type, String objectId, ApiClient client) {
            this.type = type;
            this.objectId = objectId;
            this.client = client;
        }
    }
}
