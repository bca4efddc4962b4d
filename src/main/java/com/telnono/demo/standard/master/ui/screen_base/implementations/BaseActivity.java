/*
 * Builds a common shell for the app's screens: a header bar and a sliding side menu wrapped around
 * each subclass layout, with header and menu clicks routed to navigation. onCreate applies the
 * stored theme, sets the side menu as the behind view, creates and attaches the presenter, and
 * measures the on-screen navigation bar. A subclass then calls setContentView, which inflates the
 * base layout, binds the header, configures the menu, inserts the subclass layout and applies the
 * ActivityHeader returned by initViews. A side menu choice is only stored when clicked; onClosed
 * starts the matching screen once the menu has closed. The presenter pushes user and voucher data
 * back through populateData into the side menu adapter.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.CaiActivity;
import com.telnono.demo.standard.master.ui.CallForAssistanceActivity;
import com.telnono.demo.standard.master.ui.DashboardDrillDownActivity;
import com.telnono.demo.standard.master.ui.DiscountActivity;
import com.telnono.demo.standard.master.ui.FindMeActivity;
import com.telnono.demo.standard.master.ui.GeofenceActivity;
import com.telnono.demo.standard.master.ui.SelectVehicleActivity;
import com.telnono.demo.standard.master.ui.SettingsActivity;
import com.telnono.demo.standard.master.ui.SpeedLimitActivity;
import com.telnono.demo.standard.master.ui.TrafficInfoActivity;
import com.telnono.demo.standard.master.ui.TripsActivity;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BasePresenter;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseScreenView;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseViewModel;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChosenSideMenuItem;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnSideMenuItemClick;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

import java.util.Objects;

public abstract class BaseActivity extends SlidingActivity implements BaseScreenView, View.OnClickListener, SlidingMenu.OnClosedListener, SlidingMenu.OnOpenedListener, OnSideMenuItemClick {

    /**
     * Set in onResume and onActivityResult to the activity being shown, and read through
     * getInstance; stays null until some BaseActivity has resumed.
     */
    private static BaseActivity instance;
    /**
     * Request code used by checkNetwork; onActivityResult recreates the activity when this code
     * comes back.
     */
    public final static int CODE_NETWORK_SETTINGS = 147;
    public final static String KEY_ERROR_INTENT_FILTER = "key_av_smart_intent_filter_err";
    public final static String KEY_ERROR_MESSAGE = "key_error_message";
    /**
     * Evaluated on BaseActivity.class, so every subclass logs under the tag "BaseActivity" rather
     * than its own name.
     */
    public final static String TAG_TITLE = BaseActivity.class.getSimpleName();
    /**
     * Created in onCreate; its loadPhoto and loadUserAndVouchers calls end in populateData on this
     * activity.
     */
    protected BasePresenter basePresenter;
    /**
     * Bound in initBaseViews, so setupHeader and configureSlidingMenu can only run after it.
     */
    private SlidingMenu slidingMenu;

    /**
     * Frame inside activity_base that receives the subclass layout.
     */
    private FrameLayout contentView;
    private TextView title;
    private TextView subtitle;
    protected ImageButton menu;
    private TextView rightOptionMenu;
    protected ImageButton back;

    protected ImageButton info;

    /**
     * Value returned by initViews. Null hides the header and disables sliding; the update and
     * setIsSubView methods write into it, so they need a non-null header.
     */
    private ActivityHeader activityHeader;

    /**
     * Menu item of the current screen, taken from OnCheckChosenSideMenuItem; onClosed compares the
     * pending item against it.
     */
    private SideMenuViewModelImp selectedSideMenuItem;
    /**
     * Item last clicked in the side menu, waiting for onClosed to act on it.
     */
    private SideMenuViewModelImp newSelectedSideMenuItem;
    RecyclerView sideMenuRecyclerView;

    private RelativeLayout headerContainer;

    private View headerBorder;

    /**
     * The height of the bottom navigation menu bar in pixels. optional for devices that use on-screen menu buttons.
     */
    private int navigationMenuHeight;

    /**
     * Theme id applied at creation; onResume compares it with the current app theme to detect a
     * change.
     */
    private int theme;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // setTheme comes before super.onCreate and before any layout is inflated, so every view
        // built later uses this theme.
        theme = MasterStandard.getInstance().getAppTheme();
        setTheme(theme);
        super.onCreate(savedInstanceState);

        // Side menu layout shown behind the content
        setBehindContentView(R.layout.layout_side_menu);

        // The presenter must exist before setContentView, because initBaseViews calls
        // loadUserAndVouchers, which calls back into populateData.
        basePresenter = new BasePresenterImp();
        basePresenter.attachView(this);
        basePresenter.loadLanguage();

        // update navigationMenuHeight variable
        if (ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey()) navigationMenuHeight = 0;
        else {
            Resources resources = getApplicationContext().getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationMenuHeight = resources.getDimensionPixelSize(resourceId);
        }
    }

    /**
     * Abstract method that will be implemented when this class is extended.
     * This is used to initialize Views as required.
     */
    protected abstract ActivityHeader initViews();

    @Override
    protected void onResume(){
        super.onResume();
        // The instance is refreshed and loadPhoto re-runs populateData on every resume. If the app
        // theme changed since this activity was created, recreate rebuilds it with the new theme.
        instance = this;
        basePresenter.loadPhoto();
        if (theme != MasterStandard.getInstance().getAppTheme()) {
            recreate();
        }
    }

    /**
     * Pixel height computed in onCreate; 0 on devices with a permanent menu key.
     */
    protected int getNavigationMenuHeight() {
        return navigationMenuHeight;
    }

    /**
     * Returns null before any BaseActivity has resumed.
     */
    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    public void setContentView(final int layoutResID) {
        // The given layout never becomes the window content directly. activity_base is set and its
        // views bound first, then the subclass layout goes inside layoutBaseContainer. initViews
        // runs after the insertion, so subclasses can find their own views there.
        super.setContentView(R.layout.activity_base);
        initBaseViews();
        contentView = findViewById(R.id.layoutBaseContainer);
        // Inflating against contentView with attachToRoot false lets the root's layout params
        // resolve as FrameLayout params before addView attaches it.
        View stubView = LayoutInflater.from(this).inflate(layoutResID, contentView, false);
        contentView.addView(stubView);
        activityHeader = initViews();
        setupHeader();
    }

    private void setupHeader() {
        // Full-screen touch mode lets the menu be dragged open from anywhere on the content. Three
        // outcomes follow: no header hides the bar and locks the menu; a sub view shows back,
        // hides menu and locks sliding; otherwise sliding stays as configured.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        if (activityHeader == null) {
            if (headerContainer != null) headerContainer.setVisibility(View.GONE);
            slidingMenu.setSlidingEnabled(false);
            return;
        }
        // There is no else branch, so for top-level screens the back and menu visibility stay as
        // the layout defines them.
        if (activityHeader.isSubView) {
            back.setVisibility(View.VISIBLE);
            slidingMenu.setSlidingEnabled(false);
            menu.setVisibility(View.GONE);
        }
        // Empty or null texts clear the view, so nothing from the layout's placeholder text
        // remains. An empty subtitle is also hidden.
        if(!TextUtils.isEmpty(activityHeader.title))title.setText(activityHeader.title);
        else title.setText("");
        if(!TextUtils.isEmpty(activityHeader.subtitle)){
            subtitle.setText(activityHeader.subtitle);subtitle.setVisibility(View.VISIBLE);
        }else{ subtitle.setText("");subtitle.setVisibility(View.GONE);}
        if(!TextUtils.isEmpty(activityHeader.rightOptionMenu))rightOptionMenu.setText(activityHeader.rightOptionMenu);
        else rightOptionMenu.setText("");
    }

    /**
     * Initializes required views
     */
    private void initBaseViews() {
        // Every view must be bound before configureSlidingMenu, which uses sideMenuRecyclerView
        // and slidingMenu.
        sideMenuRecyclerView = findViewById(R.id.side_menu_recycler_view);
        headerContainer = findViewById(R.id.layoutBaseHeader);
        slidingMenu = getSlidingMenu();
        title = findViewById(R.id.textViewHeaderTitle);
        subtitle = findViewById(R.id.textViewHeaderSubtitle);
        menu = findViewById(R.id.imageButtonHeaderMenu);
        rightOptionMenu = findViewById(R.id.textViewHeaderRightOption);
        back = findViewById(R.id.imageButtonHeaderBack);
        info = findViewById(R.id.imageButtonHeaderInfo);
        headerBorder = findViewById(R.id.headerBorder);

        InteractionUtil.getInstance().setupAnimators(menu, rightOptionMenu, back, info);
        // Clicks on the four header controls arrive in this activity's onClick.
        InteractionUtil.getInstance().setupListener(this, menu, rightOptionMenu, back, info);

        // Screens that do not implement OnCheckChosenSideMenuItem throw ClassCastException here.
        // The selection then stays null and no side menu item is checked.
        try {
            // This runs before configureSlidingMenu so the adapter can mark the current screen's
            // item as checked.
            selectedSideMenuItem = ((OnCheckChosenSideMenuItem) this).getThisScreenSideMenuItemType();
        } catch (Exception e) {
            Log.e(TAG_TITLE, e.getMessage());
        }

        configureSlidingMenu();

        // populateData casts the adapter to SideMenuAdapter, so this call must follow
        // configureSlidingMenu, which installs that adapter.
        basePresenter.loadUserAndVouchers();
    }

    private void configureSlidingMenu() {
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // Horizontal travel of the menu during the open animation: 96 dp converted to pixels, for
        // example 288 px at density 3.
        final float offset = ConversionUtil.convertDpToPixel(96f, this);

        // The menu takes 80% of the screen width; a 1080 px wide display gives an 864 px menu.
        slidingMenu.setBehindWidth((int)(screenSize.x * 0.8));
        sideMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        sideMenuRecyclerView.setAdapter(new SideMenuAdapter(this));

        if (selectedSideMenuItem != null) {
            ((SideMenuAdapter) sideMenuRecyclerView.getAdapter()).setSideMenuItemCheckedType(selectedSideMenuItem);
        }
        // With the pivot at the right edge and vertical middle, the menu shrinks toward the edge
        // next to the content.
        sideMenuRecyclerView.setPivotX(screenSize.x);
        slidingMenu.setFadeEnabled(false);

        sideMenuRecyclerView.setPivotY(screenSize.y / 2);
        slidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // Scale runs from 0.8 when closed to 1.0 when open; percentOpen 0.5 gives 0.9.
                sideMenuRecyclerView.setScaleX(0.8f + percentOpen * 0.2f);
                sideMenuRecyclerView.setScaleY(0.8f + percentOpen * 0.2f);

                // Closed (0) shifts the menu left by the full offset and open (1) puts it at 0.
                // With a 288 px offset and 0.5 open, x is -144.
                float translationX = offset * (percentOpen - 1);

                sideMenuRecyclerView.setX(translationX);

                // Library fading is turned off, so this alpha is the only fade applied to the
                // menu.
                sideMenuRecyclerView.setAlpha(percentOpen);
            }
        });
        // The closed listener is where side menu navigation actually happens, after the close
        // animation.
        slidingMenu.setOnClosedListener(this);
        slidingMenu.setOnOpenedListener(this);
    }

    @Override
    public void onClosed() {
        // onClosed also runs directly from the click handlers when the menu is already closed. It
        // acts only when a pending item differs from the current screen's item. The selection is
        // updated before starting the activity, so a later close does not start the same screen
        // again. Items without a case still become selected but open nothing.
        if (newSelectedSideMenuItem != null && newSelectedSideMenuItem != selectedSideMenuItem) {
            selectedSideMenuItem = newSelectedSideMenuItem;
            switch (selectedSideMenuItem) {
                case ASSISTANCE:
                    startActivity(new Intent(this, CallForAssistanceActivity.class));
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                    break;
                case CAI:
                    startActivity(new Intent(this, CaiActivity.class));
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                    break;
                case DISCOUNT:
                    startActivity(new Intent(this, DiscountActivity.class));
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                    break;
                case DRIVING_BEHAVIOUR:
                    Intent intent = new Intent(this, DashboardDrillDownActivity.class);
                    // Driving behaviour clears the task so the dashboard becomes the root. The
                    // other items are stacked on top of the current screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                    break;
                case FIND_CAR:
                    startActivity(new Intent(this, FindMeActivity.class));
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                    break;
                case SETTINGS:
                    startActivity(new Intent(this, SettingsActivity.class));
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                    break;
                case TARGET_AREA:
                    startActivity(new Intent(this, GeofenceActivity.class));
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                    break;
                case SPEED_LIMIT:
                    startActivity(new Intent(this, SpeedLimitActivity.class));
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                    break;
                case TRAFFIC_LIVE:
                    startActivity(new Intent(this, TrafficInfoActivity.class));
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                    break;
                case TUTORIAL:
                    startActivity(new Intent(this, TripsActivity.class));
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                    break;
            }
        }
    }

    @Override
    public void onOpened() {
    }

    /*******************************************************************************************************************
     * METHODS TO CHANGE HEADER APPEARANCE
     *******************************************************************************************************************/

    protected void updateTitle(String s) {
        // Storing into activityHeader keeps the header data in step with the view; this needs
        // initViews to have returned a header.
        activityHeader.title = s;
        title.setText(TextUtils.isEmpty(s) ? "" : s);
    }

    protected void updateSubtitle(String s) {
        // Only a non-empty value changes the view; an empty one leaves the current text and
        // visibility as they are.
        activityHeader.subtitle = s;
        if (!TextUtils.isEmpty(s)) {
            subtitle.setText(s);
            subtitle.setVisibility(View.VISIBLE);
        }
    }

    protected void updateRightMenu(String s) {
        activityHeader.rightOptionMenu = s;
        rightOptionMenu.setText(TextUtils.isEmpty(s) ? "" : s);
    }

    /**
     * isEnable is unboxed, so a null argument throws NullPointerException. The color set here
     * replaces any color from setHeaderTextColor.
     */
    protected void enableRightMenu(Boolean isEnable) {
        if (isEnable) {
            rightOptionMenu.setTextColor(Color.RED);
        }else {
            rightOptionMenu.setTextColor(Color.GRAY);
        }
        rightOptionMenu.setEnabled(isEnable);
    }

    public void setHeaderBorderVisibility(boolean visibility) {
        if (visibility) {
            headerBorder.setVisibility(View.VISIBLE);
        } else {
            headerBorder.setVisibility(View.GONE);
        }
    }

    public void setInfoButtonVisibility(boolean visibility) {
        if (visibility) {
            info.setVisibility(View.VISIBLE);
        } else {
            info.setVisibility(View.GONE);
        }
    }

    public void setHeaderBackgroundColor(int color) {
        headerContainer.setBackgroundColor(color);
    }

    /**
     * Also recolors the right option, which enableRightMenu later overrides with red or gray.
     */
    public void setHeaderTextColor(int color) {
        title.setTextColor(color);
        subtitle.setTextColor(color);
        rightOptionMenu.setTextColor(color);
    }

    public void setBackIcon(int resourceId) {
        back.setImageResource(resourceId);
    }

    public void setMenuIcon(int resourceId) {
        menu.setImageResource(resourceId);
    }

    public void setInfoIcon(int resourceId) {
        info.setImageResource(resourceId);
    }

    /*******************************************************************************************************************
     * OnClick METHODS
     *******************************************************************************************************************/

    @Override
    public void onSideMenuItemClicked(SideMenuViewModelImp clickedItemType) {
        // The click is only recorded here. An open menu is closed so onClosed navigates after the
        // animation; a closed menu calls onClosed at once.
        Log.i(TAG_TITLE, "Item menu clicked position " + clickedItemType.ordinal());
        newSelectedSideMenuItem = clickedItemType;
        if (getSlidingMenu().isMenuShowing()) toggle();
        else onClosed();
    }

    @Override
    public void onSideMenuHeaderItemClicked(int resourceId) {
        // Only the vehicle name has an action: it opens vehicle selection and finishes this
        // screen. Afterwards the menu is closed, and onClosed still acts on any pending item.
        Log.i(TAG_TITLE,"onSideMenuHeaderItemClicked " + resourceId);

        switch (resourceId) {
            case R.id.textViewSideMenuVehicleName:
                Intent intent = new Intent(this, SelectVehicleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;
            default:
                break;
        }
        if (getSlidingMenu().isMenuShowing())toggle();
        else onClosed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonHeaderMenu :
                // Returning early skips the shared close step below, which would otherwise undo
                // this toggle straight away.
                toggle();
                return;
            case R.id.imageButtonHeaderBack :
                onBackPressed();
                break;
            case R.id.imageButtonHeaderInfo:
            // The info button and the right text option share one handler.
            case R.id.textViewHeaderRightOption:
                onRightOptionMenuClick();
                break;
            default:
                break;
        }
        // After back or right-option actions the menu is closed if open, or any pending selection
        // is acted on.
        if (getSlidingMenu().isMenuShowing())toggle();
        else onClosed();
    }

    /**
     * Abstract method that will be implemented when this class is extended.
     * Called when the header's right option or info button is clicked.
     */
    protected abstract void onRightOptionMenuClick();

    @Override
    public void onBackPressed() {
        // A top-level screen (header present, not a sub view) other than the dashboard goes to the
        // dashboard as a fresh task instead of returning to the previous screen. Sub views,
        // screens without a header, and the dashboard itself use normal back behavior with a
        // slide-out animation.
        if (activityHeader != null && !activityHeader.isSubView && !(this instanceof DashboardDrillDownActivity)) {
            Intent intent = new Intent(this, DashboardDrillDownActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
        }else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Method that takes care about launching wifi settings.
     */
    public void checkNetwork() {
        // The result comes back to onActivityResult under CODE_NETWORK_SETTINGS.
        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), CODE_NETWORK_SETTINGS);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restores the static instance, which another activity may have replaced while this one
        // was covered.
        instance = this;
        if (requestCode == CODE_NETWORK_SETTINGS) recreate();
    }


    /*******************************************************************************************************************
     *  Implementation for Base View methods
     *******************************************************************************************************************/

    protected void setIsSubView(boolean subView) {
        // Only later back handling sees this; setupHeader is not re-run, so back and menu
        // visibility and sliding stay as first set.
        activityHeader.isSubView = subView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11:
                if (grantResults.length > 0) {
                }
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void populateData(BaseViewModel viewModel) {
        // The presenter calls this after each load. The name is the first and last name fully
        // capitalized, so "aBC dEF" becomes "Abc Def". A null part makes capitalizeFully return
        // null, and requireNonNull turns that into the exception handled below.
        if (viewModel.getUser() != null) {
            try {
                String avatarNameSideMenu = "";
                avatarNameSideMenu += Objects.requireNonNull(WordUtils.capitalizeFully(viewModel.getUser().userFirstName));
                avatarNameSideMenu += " ";
                avatarNameSideMenu += Objects.requireNonNull(WordUtils.capitalizeFully(viewModel.getUser().userLastName));
                ((SideMenuAdapter) sideMenuRecyclerView.getAdapter())
                        .setUsername(avatarNameSideMenu);
            } catch (NullPointerException e) {
                // A null first or last name throws NullPointerException; the plain user name is
                // then shown instead when it is non-empty.
                if (!TextUtils.isEmpty(viewModel.getUser().userName)) {
                    ((SideMenuAdapter) sideMenuRecyclerView.getAdapter()).setUsername(WordUtils.capitalizeFully(viewModel.getUser().userName));
                }
                e.printStackTrace();
            }
        }


        if (viewModel.getVoucher() != null) {
            try {
                String vehicleNameSideMenu = "";
                // defaultString turns a null brand or model into "", and trim removes the leftover
                // space: brand "FIAT" with no model gives "Fiat " and then "Fiat".
                vehicleNameSideMenu += StringUtils.defaultString(WordUtils.capitalizeFully(viewModel.getVoucher().vehicleBrand));
                vehicleNameSideMenu += " ";
                vehicleNameSideMenu += StringUtils.defaultString(WordUtils.capitalizeFully(viewModel.getVoucher().vehicleModel));
                ((SideMenuAdapter) sideMenuRecyclerView.getAdapter()).setVehicleName(vehicleNameSideMenu.trim());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showError(String message) {


    }

    /*******************************************************************************************************************
     *   Various helpers and convenience methods.
     *******************************************************************************************************************/

    /**
     * Method that verifies if there is an internet connection on this device.
     *
     * @return true if there is an internet connection on this device, otherwise false.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network, and also when one exists but is not
        // connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());

    }

    /**
     * Method that handles connectivity errors.
     *
     * @param errorCode code of the connectivity error.
     */
    protected void showConnectivityErrorMessage(String errorCode) {
        // Only "no_conn" is matched, in any letter case; other codes do nothing, and a null code
        // throws. It builds a one-button dialog titled with the app name and showing the
        // no-connection message.
        if (errorCode.equalsIgnoreCase("no_conn")) {
            DialogConfirmation dialogConfirmation = new DialogConfirmation(this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.ERROR_NO_CONN),
                    "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonType) {

                }
            };
        }
    }


    /**
     * The fields are package-private so BaseActivity reads and changes them directly. The instance
     * returned by initViews is kept and changed by the update methods and setIsSubView.
     */
    public static class ActivityHeader {
        boolean isSubView = false;
        String title;
        String subtitle;
        String rightOptionMenu;

        public ActivityHeader(boolean isSubView, String title, String subtitle, String rightOptionMenu) {
            this.isSubView = isSubView;
            this.title = title;
            this.subtitle = subtitle;
            this.rightOptionMenu = rightOptionMenu;
        }
    }

}
