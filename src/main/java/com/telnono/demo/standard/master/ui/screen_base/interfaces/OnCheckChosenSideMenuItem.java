package com.telnono.demo.standard.master.ui.screen_base.interfaces;

import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;

/**
 * Implemented by the screens that belong to a side menu entry, so the menu checks that entry.
 */
public interface OnCheckChosenSideMenuItem {

    SideMenuViewModelImp getThisScreenSideMenuItemType();
}
