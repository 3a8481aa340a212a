/*
 * Models a signature document whose signees and pages are fetched from the server on each call
 * through RETRIEVE_LIST requests, with each entry of the reply wrapped as a SignatureSignee or
 * Page tied to the same object id. getNextSignee builds on listSignees and getMySignee to pick who
 * signs next, and getSignedSignees filters the same list by signed time. Only the id and object id
 * travel through a Parcel, so a recreated instance starts with no cached creator.
 */
package com.belrazo.binder.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrazo.isdk.ApiClient;
import com.belrazo.isdk.protocol.ApiObject;
import com.belrazo.isdk.protocol.ApiRequest;
import com.belrazo.isdk.protocol.ApiResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class SignatureFile extends FileEntity implements Parcelable {

    /**
     * Reads the id and then the object id, the order writeToParcel writes them; changing either
     * side alone would swap the two values.
     */
    public static final Parcelable.Creator<SignatureFile> CREATOR = new Parcelable.Creator<SignatureFile>() {
        @Override
        public SignatureFile createFromParcel(Parcel source) {
            String id = source.readString();
            String binderId = source.readString();

            SignatureFile sigFile = new SignatureFile();
            sigFile.setId(id);
            sigFile.setObjectId(binderId);
            return sigFile;
        }

        @Override
        public SignatureFile[] newArray(int size) {
            return new SignatureFile[size];
        }
    };

    /**
     * Reused while the creator property keeps the same id, so repeated getCreator calls hand back
     * one Actor.
     */
    private Actor cachedCreator;

    @Override
    public boolean isDeleted() {
        return super.getBooleanProperty("is_deleted");
    }

    public BinderFile getConvertedPdf() {
        BinderFile convertedPdf = null;
        String convertedPdfId = getStringProperty("converted_pdf_resource");
        // An empty id is treated like a missing one, giving null rather than a file with an empty
        // id.
        if (convertedPdfId != null && !convertedPdfId.equals("")) {
            convertedPdf = new BinderFile();
            convertedPdf.setId(convertedPdfId);
            convertedPdf.setObjectId(objectId);
        }
        return convertedPdf;
    }

    public SignatureSignee getNextSignee() {
        // Example: without sign-by-order, my unsubmitted signee wins even when others come first
        // in the list; if it is already submitted, or signing is ordered, the first unsubmitted
        // signee in list order is chosen, and null means none in the list is unsubmitted.
        if (!isSignByOrder()) {
            // when not signing by order, my own signee comes first
            SignatureSignee signee = getMySignee();
            if (signee != null && !signee.isSubmitted()) {
                return signee;
            }
        }

        for (SignatureSignee s : listSignees()) {
            if (!s.isSubmitted()) {
                return s;
            }
        }

        return null;
    }

    public String getOrderNumber() {
        return super.getStringProperty("order_number");
    }

    public List<SignatureSignee> listSignees() {
        // A new list and a new request on each call; entries arrive through the listener, and null
        // entries in the reply are skipped.
        final List<SignatureSignee> list = new ArrayList<SignatureSignee>();

        final ApiRequest request = new ApiRequest("RETRIEVE_LIST");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(id);
        request.setTargetId(objectId);
        request.addArgument("property", "signee");

        client.sendRequest(request, new ApiClient.ResponseListener() {
            @Override
            public void onResponse(ApiResponse resp, String cookie) {
                if (resp.getStatus() == ApiResponse.Status.SUCCESS) {
                    ApiObject rootObj = resp.getContent();
                    List<ApiObject> entries = rootObj.getChildren("signee");
                    for (ApiObject obj : entries) {
                        if (obj == null) {
                            continue;
                        }

                        String id = obj.getString("id");
                        SignatureSignee sig = new SignatureSignee();
                        sig.setId(id);
                        sig.setObjectId(SignatureFile.this.objectId);
                        list.add(sig);
                    }
                }
            }
        });
        return list;
    }

    public List<SignatureSignee> getSignedSignees() {
        List<SignatureSignee> list = new ArrayList<SignatureSignee>();

        for (SignatureSignee sig : listSignees()) {
            // Only a positive signed time counts as signed; zero or negative values are left out.
            if (sig.getSignedTime() > 0) {
                list.add(sig);
            }
        }
        return list;
    }

    public int getStatus() {
        return super.getIntProperty("status");
    }

    /**
     * @return true if the status is 30, otherwise false
     */
    public boolean isSigned() {
        return (getStatus()  == 30);
    }

    public boolean isSignByOrder() {
        return super.getBooleanProperty("sign_by_order");
    }

    public SignatureSignee getMySignee() {
        String mySignee = super.getStringProperty("my_signee");
        SignatureSignee item = null;
        if (!StringUtils.isEmpty(mySignee)) {
            item = new SignatureSignee();
            item.setId(mySignee);
            item.setObjectId(objectId);
        }
        return item;
    }

    /**
     * Get the created time.
     * @return the created time
     */
    @Override
    public long getCreatedTime() {
        return super.getLongProperty("created_time");
    }

    /**
     * Get the name of the Signature Doc Name.
     * @return the name of the Signature.
     */
    @Override
    public String getName() { return super.getStringProperty("name"); }

    /**
     * Get the updated time.
     * @return the updated time
     */
    @Override
    public long getUpdatedTime() {
        return super.getLongProperty("updated_time");
    }

    /**
     * Get the creator.
     *
     * @return the creator
     */
    @Override
    public Actor getCreator() {
        String creator = super.getStringProperty("creator");
        if (!StringUtils.isEmpty(creator)) {
            // A new Actor is made only when the creator id changes; an empty creator clears the
            // cache and returns null.
            if (cachedCreator == null || !StringUtils.equals(cachedCreator.getId(), creator)) {
                cachedCreator = new Actor();
                cachedCreator.setId(creator);
                cachedCreator.setObjectId(objectId);
            }
        } else {
            cachedCreator = null;
        }

        return cachedCreator;
    }


    @Override
    public Page getFirstPage() {
        // Fetches the whole page list just to take its first element; null when the list is empty.
        List<Page> pages = listPages();
        if (pages.size() > 0) {
            return pages.get(0);
        } else {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the two ids, in the order createFromParcel reads them back.
        dest.writeString(getId());
        dest.writeString(getObjectId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getPageCount() {
        // Each call issues a full pages request, so counting costs as much as listing.
        return listPages().size();
    }

    @Override
    public List<Page> listPages() {
        // Built fresh per call and filled from the pages child of a successful reply, skipping
        // null entries, so any other status leaves it empty.
        final List<Page> pages = new ArrayList<Page>();

        String cookie = UUID.randomUUID().toString();
        ApiRequest request = new ApiRequest("RETRIEVE_LIST");
        request.setRequestId(cookie);
        request.setItemId(id);
        request.setTargetId(objectId);
        request.addArgument("property", "pages");

        client.sendRequest(request, new ApiClient.ResponseListener() {

            @Override
            public void onResponse(ApiResponse resp, String cookie) {
                if (resp.getStatus() == ApiResponse.Status.SUCCESS) {
                    ApiObject rootObj = resp.getContent();
                    List<ApiObject> entries = rootObj.getChildren("pages");
                    for (ApiObject obj : entries) {
                        if (obj == null) {
                            continue;
                        }
                        String id = obj.getString("id");
                        Page page = new Page();
                        page.setId(id);
                        page.setObjectId(SignatureFile.this.objectId);
                        pages.add(page);
                    }
                }
            }
        });

        return pages;
    }

    @Override
    public boolean isDocument() {
        return true;
    }

}
