/*
 * Fragment that shows the pages of one group as previews in a MultiPagesContainer and finishes its
 * activity when a preview or the close button is tapped. onCreate rebuilds a minimal group from
 * the parcelled "vo" argument, using a SignatureFile when the vo reports a signature and a plain
 * FileEntity otherwise. That group carries only the name and id, and it is handed to a new
 * PagePresenterImpl. onViewCreated then attaches the fragment, so the presenter immediately pushes
 * the group's pages into the container.
 */
package com.belrazo.binder.ui.pageview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrazo.binder.core.events.PageClickEvent;
import com.belrazo.binder.core.mvp.ActionBarConfig;
import com.belrazo.binder.core.mvp.ActionBarConfigProvider;
import com.belrazo.binder.core.mvp.MvpFragment;
import com.belrazo.binder.model.entity.FileEntity;
import com.belrazo.binder.model.entity.Page;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.ui.files.preview.OnPreviewClickListener;
import com.belrazo.binder.ui.util.ActivityUtils;
import com.belrazo.binder.ui.vo.PageGroupVo;
import com.belrazo.binder.ui.widget.ActionBarView;
import com.belrazo.binder.ui.widget.MultiPagesContainer;
import com.belrazo.common.framework.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

public class PageViewFragment extends MvpFragment implements ActionBarConfigProvider, PageView, OnPreviewClickListener, View.OnClickListener {
    private PagePresenter presenter;
    private MultiPagesContainer multiPagesContainer;
    private FileEntity pageGroup;

    /**
     * Unwraps the Parceler-wrapped PageGroupVo stored under "vo", and returns null when the
     * fragment has no arguments.
     */
    private PageGroupVo getPageGroupVo() {
        if (getArguments() == null) {
            return null;
        }
        return Parcels.unwrap(getArguments().getParcelable("vo"));
    }

    @Override
    public ActionBarConfig createActionBarConfig(boolean isSplitMode) {
        return new ActionBarConfig() {
            @Override
            public void configure(ActionBarView actionBarView) {
                // Reads pageGroup, so this config must only be applied after onCreate has set that
                // field.
                actionBarView.setTitle(pageGroup.getName());
                actionBarView.hideMenu();
                actionBarView.setLeftButtonText(R.string.Close);
            }
        };
    }

    @Override
    public void onClick(View v) {
        ActivityUtils.finishActivity(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new PagePresenterImpl();
        PageGroupVo vo = getPageGroupVo();
        if (vo.isSignature()) {
            this.pageGroup = new SignatureFile();
        } else {
            this.pageGroup = new FileEntity();
        }
        this.pageGroup.setName(vo.getName());
        this.pageGroup.setId(vo.getId());
        this.presenter.setPageGroup(this.pageGroup);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(R.layout.fragment_page_group, container, false);
        return this.mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.multiPagesContainer = view.findViewById(R.id.multi_pages_container);
        this.multiPagesContainer.setOnPreviewClickListener(this);
        // Must run after multiPagesContainer is assigned, because attachView calls setListItems at
        // once, and setListItems writes into that container.
        this.presenter.attachView(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void setListItems(List<Page> items) {
        this.multiPagesContainer.setListItems(items);
    }

    @Override
    public void onPreviewClick(Page page) {
        // Posts the clicked page on the default EventBus for subscribers elsewhere, then finishes
        // the hosting activity.
        EventBus.getDefault().post(new PageClickEvent(page, 169));
        ActivityUtils.finishActivity(getActivity());
    }

    @Override
    public void onPreviewSelected(Page page, boolean isSelected) {
    }
}
