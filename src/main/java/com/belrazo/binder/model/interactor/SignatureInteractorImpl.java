/*
 * Sends board requests through the shared API client and turns the replies into callback calls.
 * Both public methods build their request with request(), which targets the board's object id
 * under a new random request id, and report a failed response as onError with its code and
 * message. findFreeName lists the board's files and picks a name none of them has;
 * createSignatureFile asks the server to make the file and returns an entity holding the new id
 * and the board's object id.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.Board;
import com.belrazo.binder.model.entity.FileEntity;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.sdk.ApiClientProvider;
import com.belrazo.isdk.ApiClient;
import com.belrazo.isdk.protocol.ApiObject;
import com.belrazo.isdk.protocol.ApiRequest;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class SignatureInteractorImpl implements SignatureInteractor {
    private final ApiClient client = ApiClientProvider.getApiClient();

    @Override
    public void findFreeName(Board board, String name, ResultCallback<String> callback) {
        ApiRequest req = request("RETRIEVE_LIST", board);
        req.addArgument("property", "files");
        client.sendRequest(req, (resp, cookie) -> {
            if (!resp.isSuccess()) {
                callback.onError(resp.getErrorCode(), resp.getErrorMessage());
                return;
            }
            // Holds the names reported by entities built from each listed file's id under the
            // board's object id.
            Set<String> names = new HashSet<>();
            for (ApiObject obj : resp.getContent().getChildren("files")) {
                FileEntity file = new FileEntity();
                file.setId(obj.getString("id"));
                file.setObjectId(board.getObjectId());
                names.add(file.getName());
            }
            String free = name;
            // Tries the name itself first, then counts up: with "Doc" and "Doc (1)" taken, the
            // loop stops at "Doc (2)". The suffix always goes on the given name, never on an
            // already suffixed one.
            for (int n = 1; names.contains(free); n++) {
                free = name + " (" + n + ")";
            }
            callback.onCompleted(free);
        });
    }

    @Override
    public void createSignatureFile(FileEntity pageGroup, Board board, String name, ResultCallback<SignatureFile> callback) {
        ApiRequest req = request("BOARD_CREATE_SIGNATURE_FILE", board);
        req.addArgument("page_group_binder_id", pageGroup.getObjectId());
        req.addArgument("page_group_id", pageGroup.getId());
        req.addArgument("name", name);
        client.sendRequest(req, (resp, cookie) -> {
            if (resp.isSuccess()) {
                SignatureFile file = new SignatureFile();
                // The new file's id comes from the response data, and the entity is placed under
                // the board's object id, not the page group's binder.
                file.setId(resp.getData().getString("id"));
                file.setObjectId(board.getObjectId());
                callback.onCompleted(file);
            } else {
                callback.onError(resp.getErrorCode(), resp.getErrorMessage());
            }
        });
    }

    private static ApiRequest request(String type, Board board) {
        ApiRequest req = new ApiRequest(type);
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(board.getObjectId());
        return req;
    }
}
