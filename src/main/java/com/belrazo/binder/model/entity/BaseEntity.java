/*
 * Reads properties of a server object, or of one item in it, through an ApiClient and converts raw
 * values into strings, numbers, booleans and id lists. Every read passes the entity's objectId and
 * id to the client, so both must be set, through constructors or setters, before reading. List
 * children and resources are fetched by sending requests: retrieveList collects children into the
 * list it returns, and updateProperty hands a resource reply to a RequestCallback.
 */
package com.belrazo.binder.model.entity;

import com.belrazo.binder.callback.RequestCallback;
import com.belrazo.binder.sdk.ApiClientProvider;
import com.belrazo.isdk.ApiClient;
import com.belrazo.isdk.protocol.ApiObject;
import com.belrazo.isdk.protocol.ApiRequest;
import com.belrazo.isdk.protocol.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * An object of the server, or an item of one, whose properties are read through the client.
 * id and itemId name the item, objectId and binderId the object: every writer keeps each pair
 * equal.
 */
public class BaseEntity {
    protected String id;
    protected String itemId;
    protected String objectId;
    protected String binderId;
    protected ApiClient client;

    /**
     * Leaves both object and item unset; callers set them with setId and setObjectId before any
     * read.
     */
    public BaseEntity() {
        this(ApiClientProvider.getApiClient(), null, null);
    }

    /**
     * The argument order differs from the three-argument constructor: here the item id comes
     * first, and binderId becomes objectId.
     */
    public BaseEntity(String itemId, String binderId) {
        this(ApiClientProvider.getApiClient(), binderId, itemId);
    }

    public BaseEntity(ApiClient client, String objectId, String itemId) {
        this.client = client;
        setObjectId(objectId);
        setId(itemId);
    }

    public String getId() {
        return id;
    }

    /**
     * Writes both id and itemId so the pair never diverges; BaseTransaction's equality compares
     * itemId.
     */
    public void setId(String id) {
        this.id = id;
        this.itemId = id;
    }

    public String getObjectId() {
        return objectId;
    }

    /**
     * binderId mirrors objectId, so setBinderId and setObjectId have the same effect.
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
        this.binderId = objectId;
    }

    public String getBinderId() {
        return binderId;
    }

    public void setBinderId(String binderId) {
        setObjectId(binderId);
    }

    private Object read(String key) {
        return client.getProperty(objectId, id, key);
    }

    protected String getStringProperty(String key) {
        Object value = read(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Numbers convert directly and drop any fraction, so 4.7 gives 4. Other values are parsed as
     * text: "42" gives 42, while null, "4.2" or "abc" give 0.
     */
    protected long getLongProperty(String key) {
        Object value = read(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected int getIntProperty(String key) {
        // The long is narrowed to an int, so values outside int range wrap: 4294967297 gives 1.
        return (int) getLongProperty(key);
    }

    protected boolean getBooleanProperty(String key) {
        Object value = read(key);
        // Values that are not Boolean are parsed from their text, ignoring case. "TRUE" gives
        // true, while null (text "null") or any other text gives false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    /**
     * @return the ids of a list property (its children's "id", or its plain values), or null
     */
    protected ArrayList<String> getStringList(String key) {
        Object value = read(key);
        // A missing value, or one that is not an array, gives null rather than an empty list.
        if (!(value instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) value;
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object child = array.opt(i);
            // Object children contribute their "id", or an empty string when it is absent; other
            // children contribute their text. So [{"id":"a"},"b"] gives [a, b].
            list.add(child instanceof JSONObject ? ((JSONObject) child).optString("id") : String.valueOf(child));
        }
        return list;
    }

    /**
     * This getter and the ones below it, down to getListProperty, only delegate to the typed
     * property reads above.
     */
    protected String getString(String key) {
        return getStringProperty(key);
    }

    protected String getStringValue(String key) {
        return getStringProperty(key);
    }

    protected String getProperty(String key) {
        return getStringProperty(key);
    }

    protected long getLong(String key) {
        return getLongProperty(key);
    }

    protected long getLongValue(String key) {
        return getLongProperty(key);
    }

    protected int getInt(String key) {
        return getIntProperty(key);
    }

    protected int getIntValue(String key) {
        return getIntProperty(key);
    }

    protected boolean getBoolean(String key) {
        return getBooleanProperty(key);
    }

    protected boolean getBooleanValue(String key) {
        return getBooleanProperty(key);
    }

    protected List<String> getListProperty(String key) {
        return getStringList(key);
    }

    /**
     * Retrieves a list property of this entity.
     *
     * @return its children, empty when the server holds none
     */
    protected List<ApiObject> retrieveList(String property) {
        List<ApiObject> list = new ArrayList<>();
        ApiRequest req = new ApiRequest("RETRIEVE_LIST");
        req.setRequestId(UUID.randomUUID().toString());
        req.setTargetId(objectId);
        req.setItemId(id);
        req.addArgument("property", property);
        // The callback adds the children into the same list object that is returned. A failed
        // reply adds nothing, so that list stays empty.
        client.sendRequest(req, (ApiResponse resp, String cookie) -> {
            if (resp.isSuccess()) {
                list.addAll(resp.getContent().getChildren(property));
            }
        });
        return list;
    }

    /**
     * Fetches the resource of a property into a local file under the given request id.
     */
    protected void updateProperty(String property, String requestId, RequestCallback callback) {
        ApiRequest req = new ApiRequest("RETRIEVE_RESOURCE");
        // The caller's request id is sent unchanged, unlike retrieveList, which makes a random
        // one.
        req.setRequestId(requestId);
        req.setTargetId(objectId);
        req.setItemId(id);
        req.addArgument("property", property);
        client.sendRequest(req, callback);
    }

    protected void fetchResource(String property, String requestId, RequestCallback callback) {
        updateProperty(property, requestId, callback);
    }

    /**
     * Told the local path of a fetched resource, or the error.
     */
    public interface ThumbnailCallback {
        void onCompleted(String path);

        void onError(int code, String message);
    }
}
