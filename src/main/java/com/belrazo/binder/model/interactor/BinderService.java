package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderDetail;
import com.belrazo.binder.model.entity.BinderList;
import com.belrazo.isdk.protocol.ApiData;

/**
 * Binder operations. Each call reports through a ResultCallback, with Void for calls that return
 * no data. fetchServerInfo hands back raw ApiData without parsing it. createBinderWithOwner
 * differs from createBinder only by ownerId. In setBinderSortOrder, fromOrder is a String while
 * toOrder is an int.
 */
public interface BinderService {

    /**
     * config server info
     */
    void fetchServerInfo(ResultCallback<ApiData> callback);

    /**
     * Create binder with name, lock, and a set of users
     */
    void createBinder(String name, boolean locked, String users, String cols, String role,
                      String created, String version, ResultCallback<Void> callback);

    /**
     * Create binder with owner
     */
    void createBinderWithOwner(String name, boolean locked, String users, String cols, String role,
                               String ownerId, String created, String version,
                               ResultCallback<Void> callback);

    /**
     * Fetch binder list
     *
     * @param callback The callback will be called on error or once the api call succeed.
     */
    void fetchBinderList(ResultCallback<BinderList> callback);

    /**
     * Fetch details of a binder
     *
     * @param callback  The callback will be called on error or once the api call succeed.
     */
    void fetchBinderDetail(String id, String penetrate,
                           ResultCallback<BinderDetail> callback);

    /**
     * Delete binder.
     */
    void deleteBinderById(String id, ResultCallback<Void> callback);

    /**
     * Set binderLocked.
     */
    void setBinderLocked(String id, boolean locked, String uid, String password,
                         ResultCallback<Void> callback);

    /**
     * Get binder info.
     */
    void fetchBinderByUid(String id, ResultCallback<BinderDetail> binderDetailCallback);

    /**
     * Update binder info.
     */
    void updateBinderInfo(String id, String name, String rule, String tags, String share,
                          String prefs, String unset, String rules,
                          ResultCallback<Void> callback);

    /**
     * Rename binder
     */
    void renameBinder(String id, String name, ResultCallback<Void> callback);

    /**
     * Set binder feed notify.
     */
    void setBinderNotify(String id, String description, String sort_order,
                         String level, boolean notified, ResultCallback<Void> callback);

    /**
     * Set binder item sort order index.
     */
    void setBinderSortOrder(String fromOrder, String itemId, int toOrder,
                            ResultCallback<Void> callback);

    /**
     * Set binder member role
     */
    void setBinderRole(String members, String boardId, int role, ResultCallback<Void> callback);

    /**
     * Share binder
     */
    void shareBinder(String to, String access, String rule, String message,
                     ResultCallback<Void> callback);

    /**
     * Copy binder item
     */
    void copyBinderItem(String copy, String ids, String owner_binder_id,
                        ResultCallback<Void> callback);

    /**
     * Fetch binder summary.
     */
    void fetchBinderSummary(String summary, String comments,
                            ResultCallback<BinderDetail> callback);
}
