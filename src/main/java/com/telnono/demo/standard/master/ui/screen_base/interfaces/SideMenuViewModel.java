package com.telnono.demo.standard.master.ui.screen_base.interfaces;

/**
 * One side menu entry: the level of its icon and the string resource of its title.
 */
public interface SideMenuViewModel {

    int getSideMenuIconLevel();

    int getSideMenuTitleResourceId();
}
