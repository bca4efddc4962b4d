/*
 * Feeds a RecyclerView side menu whose first row is a header with a user name and a vehicle name,
 * and whose other rows are one per SideMenuViewModelImp constant, in declaration order. The
 * adapter keeps one checked adapter position that every item holder reads. Binding compares each
 * row's position with it to set the checked look and the red selector. An item click stores the
 * clicked position, rebinds every row, then reports the matching enum constant to the hosting
 * activity through OnSideMenuItemClick. A header click reports the id of the clicked text view.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.custom.CheckableImageButton;
import com.telnono.demo.standard.master.ui.custom.CheckableLinearLayout;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnSideMenuItemClick;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;

public class SideMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TITLE_TAG = SideMenuAdapter.class.getSimpleName();

    /**
     * View types: the header exists only at adapter position 0, and items fill every other
     * position.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Activity activity;
    private OnSideMenuItemClick mSideMenuItemClickListener;
    /**
     * Holds an adapter position, so a menu entry is stored as its ordinal plus one; -1 matches no
     * row, so nothing starts checked.
     */
    private int checkedItemPosition;
    private String username;
    private String vehicleName;

    public SideMenuAdapter(Activity activity) {
        checkedItemPosition = -1;
        username = "TestName";
        vehicleName = "TestVehicle";
        this.activity = activity;
        // If the activity does not implement OnSideMenuItemClick, the cast throws, the message is
        // logged and the listener stays null.
        try {
            mSideMenuItemClickListener = (OnSideMenuItemClick) activity;
        } catch (Exception e) {
            Log.e(TITLE_TAG, e.getMessage());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each view type to its layout: list_item_side_menu for items and
        // list_header_side_menu for the header.
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_side_menu, parent, false);
            return new ViewHolderItem(itemView);
        } else if (viewType == TYPE_HEADER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_side_menu, parent, false);
            return new ViewHolderHeader(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewHolderItemPosition) {
        if (getItemViewType(viewHolderItemPosition) != TYPE_HEADER) {
            // Adapter position 0 is the header, so menu items are shifted by one
            SideMenuViewModelImp sideMenuItem = SideMenuViewModelImp.getSideMenuItem(viewHolderItemPosition - 1);
            final ViewHolderItem viewHolderItem = (ViewHolderItem) holder;

            viewHolderItem.mItemCheckableLinearLayout.setActivated(false);
            // The enum's icon level picks a drawable level on the button image, and the title text
            // is resolved from the enum's string resource id.
            viewHolderItem.mIcoImageButton.setImageLevel(sideMenuItem.getSideMenuIconLevel());
            viewHolderItem.mTitleTextView.setText(this.activity.getResources().getString(sideMenuItem.getSideMenuTitleResourceId()));

            // Keeps the position so onClick can map it back to an enum constant, then checks the
            // row when it equals checkedItemPosition.
            viewHolderItem.viewHolderItemPosition = viewHolderItemPosition;
            viewHolderItem.setItemChecked(viewHolderItemPosition);
        } else {
            final ViewHolderHeader headerViewHolder = (ViewHolderHeader) holder;

            headerViewHolder.sideMenuUsernameTextView.setText(username);
            headerViewHolder.sideMenuVehicleNameTextView.setText(vehicleName);
        }
    }

    @Override
    public int getItemCount() {
        Log.i(TITLE_TAG, "side menu items count " + SideMenuViewModelImp.values().length);
        // Adds one row for the header; with the ten menu constants this returns 11.
        return SideMenuViewModelImp.values().length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    public boolean isColorStateActive(int position) {
        // True for odd positions, e.g. 1, 3 and 5.
        return position % 2 == 1;
    }

    public void setUsername(String username) {
        // Rebinds every row so the header shows the new text; setVehicleName below works the same
        // way.
        this.username = username;
        notifyDataSetChanged();
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
        notifyDataSetChanged();
    }

    public SideMenuViewModelImp getItem(int position) {
        // Indexes the enum directly, so position 0 here is the first menu item, not the header.
        return SideMenuViewModelImp.values()[position];
    }

    public void setSideMenuItemCheckedType(SideMenuViewModelImp sideMenuItemType) {
        // Turns an enum constant into its adapter position, e.g. SPEED_LIMIT has ordinal 3 and
        // becomes position 4.
        this.checkedItemPosition = sideMenuItemType.ordinal() + 1;
        notifyDataSetChanged();
    }

    /**
     * Expects an adapter position, so the one-row header offset must already be added.
     */
    public void setItemCheckedPosition(int checkedItemPosition) {
        this.checkedItemPosition = checkedItemPosition;
        notifyDataSetChanged();
    }

    public int getItemCheckedPosition() {
        return this.checkedItemPosition;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        CheckableLinearLayout mItemCheckableLinearLayout;
        ImageButton mIcoImageButton;
        TextView mTitleTextView;
        View vSelectorRed;
        int viewHolderItemPosition;

        public ViewHolderItem(View itemView) {
            super(itemView);

            mItemCheckableLinearLayout = (CheckableLinearLayout) itemView.findViewById(R.id.layoutSideMenu);
            mIcoImageButton = (ImageButton) itemView.findViewById(R.id.imageButtonSideMenu);
            mTitleTextView = (TextView) itemView.findViewById(R.id.textViewSideMenu);
            vSelectorRed = (TextView) itemView.findViewById(R.id.v_selector_red);

            mItemCheckableLinearLayout.setOnClickListener(this);
            InteractionUtil.getInstance().setupAnimator(mTitleTextView);
            InteractionUtil.getInstance().setupListener(this, mTitleTextView);
        }

        /**
         * Checks the container, icon and title together only when this row is the checked one, and
         * shows the red selector only then. The icon and title are cast to checkable classes, so
         * the item layout must use those view types.
         */
        public void setItemChecked(int position) {
            mItemCheckableLinearLayout.setChecked(checkedItemPosition == position);
            ((CheckableImageButton) mIcoImageButton).setChecked(checkedItemPosition == position);
            ((CheckedTextView) mTitleTextView).setChecked(checkedItemPosition == position);

            if (((CheckedTextView) mTitleTextView).isChecked()) {
                vSelectorRed.setVisibility(View.VISIBLE);
            } else {
                vSelectorRed.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Stores the new checked position before rebinding so every visible row updates its
            // state. It then subtracts one to skip the header and find the enum constant for the
            // listener.
            SideMenuAdapter.this.checkedItemPosition = this.viewHolderItemPosition;
            SideMenuAdapter.this.notifyDataSetChanged();
            mSideMenuItemClickListener.onSideMenuItemClicked(SideMenuViewModelImp.values()[this.viewHolderItemPosition - 1]);
        }

    }

    public class ViewHolderHeader extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView sideMenuUsernameTextView;
        TextView sideMenuVehicleNameTextView;

        public ViewHolderHeader(View itemView) {
            super(itemView);

            sideMenuUsernameTextView = (TextView) itemView.findViewById(R.id.textViewSideMenuUsername);
            sideMenuVehicleNameTextView = (TextView) itemView.findViewById(R.id.textViewSideMenuVehicleName);

            sideMenuUsernameTextView.setOnClickListener(this);
            sideMenuVehicleNameTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the view id so the activity can tell the username text from the vehicle name
            // text.
            mSideMenuItemClickListener.onSideMenuHeaderItemClicked(v.getId());
        }
    }
}
