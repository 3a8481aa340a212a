package com.belrazo.binder.ui.vo;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * The page group a screen opens, passed in its arguments through Parceler.
 */
@Parcel
public class PageGroupVo {
    String id;
    String name;
    boolean signature;

    @ParcelConstructor
    public PageGroupVo(String id, String name, boolean signature) {
        this.id = id;
        this.name = name;
        this.signature = signature;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSignature() {
        return signature;
    }
}
