/*
 * View contract for a contact search screen, which receives the list of contacts to display.
 */
package com.belrazo.binder.ui.search.global;

import com.belrazo.binder.core.mvp.BaseView;
import com.belrazo.binder.ui.vo.ContactInfo;

import java.util.List;

public interface ContactSearchView extends BaseView {

    void showContacts(List<ContactInfo> items);

}
