package com.telnono.demo.standard.master.ui.screen_base.interfaces;

import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;

/**
 * Clicks in the side menu, passed from its adapter to the screen.
 */
public interface OnSideMenuItemClick {

    void onSideMenuItemClicked(SideMenuViewModelImp clickedItemType);

    /**
     * @param resourceId the id of the header view that was clicked
     */
    void onSideMenuHeaderItemClicked(int resourceId);
}
