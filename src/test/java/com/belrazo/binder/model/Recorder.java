/*
 * Implements several listener interfaces and turns each callback into a short string appended to
 * calls, so a test can check a whole sequence with one assertEquals. onCompleted(Object) also
 * keeps its result in results, with the same index order as its "done" entries. Both lists are
 * package-visible fields that the tests read directly.
 */
package com.belrazo.binder.model;

import com.belrazo.binder.model.entity.BaseEntity;
import com.belrazo.binder.model.entity.Feed;
import com.belrazo.binder.model.entity.GroupConfig;
import com.belrazo.binder.model.interactor.AuditLogInteractor;
import com.belrazo.binder.model.interactor.BaseInteractor;
import com.belrazo.binder.model.interactor.ResultCallback;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Records the model code's callbacks as text, in order; a fetched file is recorded by its content.
 */
@SuppressWarnings("rawtypes")
class Recorder implements ResultCallback, BaseEntity.ThumbnailCallback, GroupConfig.GroupListener,
        AuditLogInteractor.AuditLogListener, BaseInteractor.Listener {
    /**
     * One entry per callback in arrival order, for example "done", "error:404" or "created[F3]".
     */
    final List<String> calls = new ArrayList<>();
    final List<Object> results = new ArrayList<>();

    /**
     * Maps entities to their ids in the collection's iteration order, so expected lists such as
     * [F1, F2] also check ordering.
     */
    static List<String> ids(Collection<? extends BaseEntity> list) {
        List<String> ids = new ArrayList<>();
        list.forEach(e -> ids.add(e.getId()));
        return ids;
    }

    @Override
    public void onCompleted(Object result) {
        results.add(result);
        calls.add("done");
    }

    @Override
    public void onCompleted(String path) {
        try {
            // Records the file's UTF-8 content instead of its path, so tests compare what was
            // fetched. An unreadable file fails the test through AssertionError instead of being
            // logged.
            calls.add("file:" + new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void onError(int code, String message) {
        calls.add("error:" + code);
    }

    @Override
    public void onTagsChanged() {
        calls.add("tags");
    }

    @Override
    public void onSubscribed() {
        calls.add("subscribed");
    }

    @Override
    public void onLogEvent(AuditLogInteractor.AuditLogEvent e) {
        // Fields are joined with single spaces and extraInfo prints through its toString, giving
        // for example "3 B1 9 {k=v}".
        calls.add(e.actionId + " " + e.boardId + " " + e.feedId + " " + e.extraInfo);
    }

    @Override
    public void onCreated(List<Feed> feeds) {
        // List.toString supplies the brackets, so one created feed F3 is logged as "created[F3]".
        calls.add("created" + ids(feeds));
    }

    @Override
    public void onUpdated(List<Feed> feeds) {
        calls.add("updated" + ids(feeds));
    }

    @Override
    public void onDeleted(List<Feed> feeds) {
        calls.add("deleted" + ids(feeds));
    }
}
