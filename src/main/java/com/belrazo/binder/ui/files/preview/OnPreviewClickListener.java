package com.belrazo.binder.ui.files.preview;

import com.belrazo.binder.model.entity.Page;

/**
 * Told when a page preview is tapped, or selected and unselected.
 */
public interface OnPreviewClickListener {
    void onPreviewClick(Page page);

    void onPreviewSelected(Page page, boolean isSelected);
}
