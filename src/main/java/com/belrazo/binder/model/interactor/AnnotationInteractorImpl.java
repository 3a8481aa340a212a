/*
 * Creates signees on a page by sending PAGE_CREATE_SIGNEE requests through the shared client.
 * initialize stores the page and an optional signature element. Both public create methods then
 * pass through one private method, which differs only in the argument key, member_id or name.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BaseMember;
import com.belrazo.binder.model.entity.Page;
import com.belrazo.binder.model.entity.SignatureItem;
import com.belrazo.binder.model.entity.SignatureSignee;
import com.belrazo.binder.sdk.ApiClientProvider;
import com.belrazo.isdk.ApiClient;
import com.belrazo.isdk.protocol.ApiRequest;

import java.util.UUID;

public class AnnotationInteractorImpl implements AnnotationInteractor {
    /**
     * Fetched once, when the interactor is constructed.
     */
    private final ApiClient client = ApiClientProvider.getApiClient();
    private Page page;
    private SignatureItem element;

    @Override
    public void initialize(Page page, SignatureItem element) {
        this.page = page;
        this.element = element;
    }

    @Override
    public void createSignee(BaseMember member, ResultCallback<SignatureSignee> callback) {
        createSignee("member_id", member.getId(), callback);
    }

    @Override
    public void createSigneeByName(String name, ResultCallback<SignatureSignee> callback) {
        createSignee("name", name, callback);
    }

    private void createSignee(String key, String value, ResultCallback<SignatureSignee> callback) {
        // If initialize was not called, or was given a null page, the callback gets error 404 and
        // no request is sent.
        if (page == null) {
            callback.onError(404, "no page to add the signee on");
            return;
        }
        ApiRequest req = new ApiRequest("PAGE_CREATE_SIGNEE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(page.getObjectId());
        req.setItemId(page.getId());
        req.addArgument(key, value);
        // The element id is sent only when initialize was given an element.
        if (element != null) {
            req.addArgument("element_id", element.getId());
        }
        client.sendRequest(req, (resp, cookie) -> {
            if (resp.isSuccess()) {
                SignatureSignee signee = new SignatureSignee();
                // The new signee gets the id from the reply and the page's object id; the page
                // field is read again when the reply arrives.
                signee.setId(resp.getData().getString("id"));
                signee.setObjectId(page.getObjectId());
                callback.onCompleted(signee);
            } else {
                callback.onError(resp.getErrorCode(), resp.getErrorMessage());
            }
        });
    }
}
