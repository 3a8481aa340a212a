/*
 * Reads a binder file's properties and lists its pages by requesting the file's "pages" list,
 * building one Page per child in the same binder. A name set locally takes precedence over the
 * server's name.
 */
package com.belrazo.binder.model.entity;

import com.belrazo.isdk.protocol.ApiObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A file of a binder; its pages are the binder's items listed in its "pages".
 */
public class FileEntity extends BaseEntity {
    private String name;

    public boolean isDeleted() {
        return getBooleanProperty("is_deleted");
    }

    public long getCreatedTime() {
        return getLongProperty("created_time");
    }

    public long getUpdatedTime() {
        return getLongProperty("updated_time");
    }

    /**
     * @return the name set on this entity, else the server's
     */
    public String getName() {
        // Only a non-null local name takes precedence; setName(null) falls back to the server
        // value.
        return name != null ? name : getStringProperty("name");
    }

    public void setName(String name) {
        this.name = name;
    }

    public Actor getCreator() {
        String creator = getStringProperty("creator");
        if (creator == null) {
            return null;
        }
        Actor actor = new Actor();
        actor.setId(creator);
        actor.setObjectId(objectId);
        return actor;
    }

    public List<Page> listPages() {
        List<Page> pages = new ArrayList<>();
        // Each call sends a new list request, so getPages, getFirstPage and getPageCount each cost
        // one request.
        for (ApiObject obj : retrieveList("pages")) {
            Page page = new Page();
            page.setId(obj.getString("id"));
            page.setObjectId(objectId);
            pages.add(page);
        }
        return pages;
    }

    public List<Page> getPages() {
        return listPages();
    }

    public Page getFirstPage() {
        List<Page> pages = listPages();
        // When there are no pages, this gives null rather than throwing.
        return pages.isEmpty() ? null : pages.get(0);
    }

    public int getPageCount() {
        return listPages().size();
    }

    public boolean isDocument() {
        // Always false for this type.
        return false;
    }
}
