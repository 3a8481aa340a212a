package com.belrazo.binder.core.events;

import com.belrazo.binder.model.entity.Page;

/**
 * Posted on EventBus when a page is tapped; code tells its subscribers where the tap came from.
 */
public class PageClickEvent {
    public final Page page;
    public final int code;

    public PageClickEvent(Page page, int code) {
        this.page = page;
        this.code = code;
    }
}
