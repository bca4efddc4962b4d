/*
 * Lists the side menu entries in display order. Each constant pairs an icon drawable level with
 * the string resource id of its title. The adapter shows the constants by ordinal, after its
 * header row.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.SideMenuViewModel;

public enum SideMenuViewModelImp implements SideMenuViewModel {

    /**
     * Icon levels run from 0 to 9 in declaration order, so each one equals its constant's ordinal.
     */
    DRIVING_BEHAVIOUR(0, R.string.MENU_ITEM_DRIVING_BEHAVIOUR),
    DISCOUNT(1, R.string.MENU_ITEM_DISCOUNT),
    FIND_CAR(2, R.string.MENU_ITEM_FIND_ME),
    SPEED_LIMIT(3, R.string.MENU_ITEM_SPEED_LIMIT),
    TARGET_AREA(4, R.string.MENU_ITEM_TARGET_AREA),
    TRAFFIC_LIVE(5, R.string.MENU_ITEM_TRAFFIC_LIVE),
    CAI(6, R.string.MENU_ITEM_CAI),
    ASSISTANCE(7, R.string.MENU_ITEM_ASSISTANCE),
    TUTORIAL(8, R.string.MENU_ITEM_TUTORIAL),
    SETTINGS(9, R.string.MENU_ITEM_SETTINGS);

    int sideMenuIconLevel;
    int sideMenuTitleResourceId;

    SideMenuViewModelImp(int sideMenuIconLevel, int sideMenuTitleResourceId) {
        this.sideMenuIconLevel = sideMenuIconLevel;
        this.sideMenuTitleResourceId = sideMenuTitleResourceId;
    }

    @Override
    public int getSideMenuIconLevel() {
        return this.sideMenuIconLevel;
    }

    @Override
    public int getSideMenuTitleResourceId() {
        return this.sideMenuTitleResourceId;
    }

    public void setSideMenuIconLevel(int level) {
    }

    /**
     * Enum constants are single shared instances, so a new title here applies to every later use
     * of that entry.
     */
    public void setSideMenuTitleResourceId(int resourceId) {
        this.sideMenuTitleResourceId = resourceId;
    }

    /**
     * Takes a menu index without the header offset; an index outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static SideMenuViewModelImp getSideMenuItem(int position) {
        return values()[position];
    }

    public static int getSideMenuItemsCount() {
        return values().length;
    }
}
