/*
 * Runs the launch-and-login screen: a splash image fades out while the credential form fades in,
 * the form is prefilled from Preferences, and a sign-in tap (or an automatic one in onResume) is
 * passed to the presenter's login. The presenter reports back through populateData, which keeps
 * the view model and starts a version check. manageUpdateVersion then either blocks with a
 * store-update dialog or calls continuePopulateData. That method routes a logged-in user to the
 * dashboard or to vehicle selection, based on the returned vouchers and the voucher id already
 * stored. loginViewModel is shared state: continuePopulateData dereferences it, so it must not run
 * before populateData.
 */
package com.telnono.demo.standard.master.ui.screen_splash.implementations;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.service.VersionChecker;
import com.telnono.demo.standard.master.service.pushnotification.RegistrationIntentService;
import com.telnono.demo.standard.master.ui.DashboardDrillDownActivity;
import com.telnono.demo.standard.master.ui.RecoverPasswordActivity;
import com.telnono.demo.standard.master.ui.SelectVehicleActivity;
import com.telnono.demo.standard.master.ui.custom.ProgressGradientBar;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BasePresenterImp;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.SplashScreenPresenter;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.SplashScreenView;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.util.DateUtil;
import com.telnono.demo.standard.master.util.LocationUtil;

public class SplashActivity extends BaseActivity implements SplashScreenView {
    private SplashViewStates splashViewState;

    /**
     * View References
     */
    private ViewGroup baseView, layoutCredentials;
    private ImageView splash;
    private LinearLayout disclaimerView;
    private TextView forgottenPass;
    private ProgressGradientBar geoSearchingProgress;
    /**
     * Created only by showFindLocationAnimation and cancelled when the location text finishes
     * typing, so it can still be null at that point.
     */
    private ObjectAnimator locationAnimator;
    private Button signIn;
    private EditText username, password;

    private ObjectAnimator alphaCredentials, alphaSplash;
    private boolean isLoginAnimationRunning;
    private TextView tvLocation;

    /**
     * Request code that tags the READ_PHONE_STATE permission request made in onCreate.
     */
    private final int REQUEST_READ_PHONE_STATE = 22;
    /**
     * Stays null until populateData runs; continuePopulateData reads it without a null check, so
     * that call order must hold.
     */
    private SplashScreenViewModelImp loginViewModel = null;

    /**
     * Base time in milliseconds for the fades: the splash fade waits 1.5 times this (1500 ms) and
     * each fade lasts this long (1000 ms).
     */
    private long animBaseDuration = 1000L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        DateUtil.addActivity(this);

        // The presenter already held in basePresenter is wrapped in the splash presenter and given
        // this view, so its callbacks (populateData, showLoading, hideLoading) reach this
        // activity.
        basePresenter = new SplashScreenPresenterImpl((BasePresenterImp) basePresenter);
        ((SplashScreenPresenterImpl) basePresenter).attachView(this);

        //v6 permission management for telephony permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The permission request is asynchronous; onCreate carries on without waiting for the
            // user's answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        }

        //start the push notification registration service
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // The push registration service starts whether or not the phone-state permission was
        // granted.
        startService(intent);

        //disable screenshots
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Looks up the views, prefills saved credentials, hooks up click handling and press
     * animations, starts the fade sequence and blocks the text-selection menu on both credential
     * fields.
     */
    @Override
    protected ActivityHeader initViews() {

        LocationUtil locationUtil = new LocationUtil(this) {
            public void onLocationSuccess(String location, LatLng latLng) {
            }
        };

        baseView = findViewById(R.id.layoutSplashBase);
        splash = findViewById(R.id.imageViewSplash);
        layoutCredentials = findViewById(R.id.layoutLoginCredentialsContainer);
        signIn = findViewById(R.id.buttonLoginSignIn);
        forgottenPass = findViewById(R.id.textViewLoginForgottenPass);
        username = findViewById(R.id.editTextLoginUsername);
        password = findViewById(R.id.editTextLoginPassword);
        geoSearchingProgress = findViewById(R.id.progressBarLoginPosition);

        // If reading the stored credentials throws, the message is printed and the fields keep
        // their current text, so the form still opens.
        try {
            username.setText(Preferences.getUserName());
            password.setText(Preferences.getPassword());
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        // onClick below handles the ids of both of these views.
        InteractionUtil.getInstance().setupAnimators(signIn, forgottenPass);
        InteractionUtil.getInstance().setupListener(this, signIn, forgottenPass);

        //begin animations
        initAnimators();

        //block the text selection action mode (copy & paste) on the credential fields
        username.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            // Returning false from onCreateActionMode aborts the action mode, so no cut, copy or
            // paste menu appears for the username.
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        // Same blocking for the password field: the selection action mode is never created.
        password.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });


        LocationUtil locationUtil2 = new LocationUtil(this) {
            public void onLocationSuccess(String location, LatLng latLng) {
            }
        };


        // No ActivityHeader is supplied for this screen.
        return null;
    }

    /**
     * With updateRequired true it shows a non-cancelable dialog whose only button opens the store
     * listing; with false it proceeds straight to continuePopulateData.
     */
    public void manageUpdateVersion(boolean updateRequired) {
        if (updateRequired) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.APP_NAME));
            builder.setMessage(getResources().getString(R.string.APP_UPDATE_MESSAGE));
            // Back press and outside taps cannot dismiss the dialog, so the update button is the
            // only way out.
            builder.setCancelable(false);

            builder.setPositiveButton(getResources().getString(R.string.BUTTON_UPDATE), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    final String appPackageName = getPackageName();
                    try {
                        // The market: URI is tried first; if no app handles it,
                        // ActivityNotFoundException triggers the web fallback. Request code 0
                        // makes onActivityResult run when the user comes back.
                        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), 0);
                    } catch (ActivityNotFoundException anfe) {
                        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), 0);
                    }
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            continuePopulateData();
        }
    }

    /**
     * Records the start as a normal one in Preferences before hiding the disclaimer.
     */
    public void closeDisclaimerButtonPressed(View view) {
        Preferences.setIsNormalStart(true);
        disclaimerView.setVisibility(View.GONE);
    }

    /**
     * prepare animations
     **/
    private void initAnimators() {

        // Fades the splash image from fully opaque to transparent.
        alphaSplash = ObjectAnimator.ofFloat(splash, "alpha", 1f, 0f);
        alphaSplash.setDuration(animBaseDuration);
        alphaSplash.setInterpolator(new DecelerateInterpolator());
        alphaSplash.setStartDelay((long) (animBaseDuration * 1.5f));
        alphaSplash.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The credentials fade starts together with the splash fade, plus its own 500 ms
                // delay. With the 1000 ms base, the splash fades from 1500 to 2500 ms and the form
                // fades in from 2000 to 3000 ms.
                startLoginAnim(0, 1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        alphaSplash.start();
    }

    /**
     * prepare login animations
     **/
    private void startLoginAnim(float start, float end) {
        // A new animator is built on each call, replacing whatever alphaCredentials held before.
        alphaCredentials = ObjectAnimator.ofFloat(layoutCredentials, "alpha", start, end);
        alphaCredentials.setDuration(animBaseDuration);
        alphaCredentials.setInterpolator(new DecelerateInterpolator());
        alphaCredentials.setStartDelay(500);
        alphaCredentials.start();
    }

    private void showFindLocationAnimation() {
        // Sweeps progress from -40 to 140 and back, 1800 ms each way, and repeats without end
        // until cancelled when the location text finishes.
        locationAnimator = ObjectAnimator.ofFloat(geoSearchingProgress, "progress", -40, 140);
        locationAnimator.setRepeatMode(ValueAnimator.REVERSE); //Reverse the animation when playing back
        locationAnimator.setDuration(1800);
        locationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        locationAnimator.start();
    }

    /**
     * Types the location out like a typewriter. An int runs from 0 to the text length over 1000
     * ms, and each frame shows that many leading characters. For example, "Main St" (length 7)
     * shows about "Mai" halfway through. A null location types the no-GPS label instead.
     */
    public void onLocationSuccess(final String location) {

        final String NO_LOCATION_LABEL = getResources().getString(R.string.ERROR_LOGIN_NO_GPS);

        ValueAnimator animator = ValueAnimator.ofInt(0, location != null ? location.length() : NO_LOCATION_LABEL.length());
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator updatedAnimation) {
                int animatedValue = (int) updatedAnimation.getAnimatedValue();

                // Newlines are removed only after the substring is taken, so the character count
                // still includes them.
                tvLocation.setText(location != null ? location.substring(0, animatedValue).replace("\n", "") : NO_LOCATION_LABEL.substring(0, animatedValue));

                if (tvLocation.getText().equals(getResources().getString(R.string.ERROR_LOGIN_NO_GPS))) {
                    tvLocation.setTextColor(getResources().getColor(R.color.gray99));
                } else {
                    tvLocation.setTextColor(getResources().getColor(R.color.gray99));
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the text is fully shown, the endless progress sweep is stopped and the bar
                // hidden; the null check covers the case where the sweep was never started.
                if (locationAnimator != null)
                    locationAnimator.cancel();
                geoSearchingProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();


    }

    /**
     * The base class handles the click first. The forgotten-password text opens the recovery
     * screen with a slide transition, and the sign-in button sends the trimmed credentials to the
     * presenter.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.textViewLoginForgottenPass:
                Intent recoverPasswordIntent = new Intent(this, RecoverPasswordActivity.class);
                startActivity(recoverPasswordIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.buttonLoginSignIn:
                if (!isConnectedToInternet()) {
                    // Returns early, so no login request is made without connectivity.
                    showConnectivityErrorMessage("no_conn");
                    return;
                }
                ((SplashScreenPresenter) basePresenter).login(username.getText().toString().trim(), password.getText().toString().trim());

                break;
            default:
            //do nothing
        }
    }

    /**
     * Chooses where a logged-in user goes. Missing vouchers show an error and leave the user here.
     * A stored voucher id found in the stored voucher list opens the dashboard directly. Otherwise
     * exactly one new voucher is saved and opens the dashboard, and zero or several open vehicle
     * selection.
     */
    private void loginSuccessful(Vouchers vouchers) {

        Preferences.setFreezeAlertFromLogin(true);

        if (vouchers == null || vouchers.vouchers == null) {
            // The dialog's click handler does nothing, so the user remains on the login screen.
            new DialogConfirmation(this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.ERROR_SELECT_VOUCHER_404), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(ALERT_DIALOG_BUTTON_TYPE which_button_pressed) {
                }
            };
            return;
        }

        // A voucher id kept from an earlier session decides whether the stored list is checked
        // before the fresh response.
        if (Preferences.getVoucherId() != null) {
            // Verify if the previous used vehicle is under this user scope
            Vouchers storedVouchers = Preferences.getVouchersResponse();
            Voucher targetVoucher = null;
            // Searches the voucher list saved in Preferences (written by the interactor's
            // loadVouchers), not the vouchers passed in; each entry's voucherId is dereferenced
            // for the comparison.
            for (Voucher voucher : storedVouchers.vouchers) {
                if (voucher.voucherId.equals(Preferences.getVoucherId())) {
                    targetVoucher = voucher;
                    break;
                }
            }
            if (targetVoucher != null) {
                Intent storedVehicleIntent = new Intent(this, DashboardDrillDownActivity.class);
                startActivity(storedVehicleIntent);
                finish();
            } else {
                if (vouchers.vouchers.length == 1) {
                    Preferences.setVoucherId(vouchers.vouchers[0].voucherId);
                    Intent dashboardDrillDownIntent = new Intent(this, DashboardDrillDownActivity.class);
                    // CLEAR_TOP with NEW_TASK starts the dashboard without the earlier screens of
                    // this task sitting above it.
                    dashboardDrillDownIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dashboardDrillDownIntent);
                    overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                    finish();

                } else {
                    Intent selectVoucherIntent = new Intent(this, SelectVehicleActivity.class);
                    startActivity(selectVoucherIntent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                }
            }
        } else {
            // With no stored voucher id, only the count decides: exactly one goes to the
            // dashboard, and zero or more than one go to selection.
            if (vouchers.vouchers.length == 1) {
                Preferences.setVoucherId(vouchers.vouchers[0].voucherId);
                Intent dashboardDrillDownIntent = new Intent(this, DashboardDrillDownActivity.class);
                dashboardDrillDownIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dashboardDrillDownIntent);
                overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                finish();
            } else {
                Intent selectVoucherIntent = new Intent(this, SelectVehicleActivity.class);
                startActivity(selectVoucherIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            }
        }

    }

    @Override
    protected void onRightOptionMenuClick() {
    }

    @Override
    public void showError(String errorMessage) {
    }

    /**
     * The screen state is ignored; every loading request shows the same progress dialog.
     */
    @Override
    public void showLoading(SplashViewStates screenState) {
        DialogFactory.showProgressDialog(this);
    }

    @Override
    public void hideLoading(SplashViewStates screenState) {
        DialogFactory.dismissProgressDialog();
    }

    /**
     * Only keeps the view model and starts the version check; routing waits until
     * continuePopulateData is reached after the update decision.
     */
    @Override
    public void populateData(SplashScreenViewModelImp viewModel) {
        super.populateData(viewModel);
        this.loginViewModel = viewModel;

        //check if a new version is released
        VersionChecker versionChecker = new VersionChecker(this);
        versionChecker.execute();



    }

    @Override
    protected void onResume() {
        super.onResume();

        // Signs in automatically whenever both fields are non-empty. This includes credentials
        // prefilled from Preferences and each return to this screen, for example back from
        // password recovery.
        if (!username.getText().toString().isEmpty() && !password.getText().toString().isEmpty())
            signIn.callOnClick();

    }

    @Override
    public void setViewState(SplashViewStates screenState) {
        // The stored state is not used to change the view; the switch only has a default branch.
        this.splashViewState = screenState;

        //manage accordingly the view given the screen state.
        switch (screenState) {
            default:
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning activity lands here, including the store opened by the update dialog.
        // RESULT_OK continues the flow; anything else reruns the version check, so a
        // still-required update blocks again.
        if (resultCode == RESULT_OK) {
            continuePopulateData();
        } else {
            VersionChecker versionChecker = new VersionChecker(this);
            versionChecker.execute();
        }
    }

    /**
     * Routes only when the view model holds a token, then refills the fields from the view model
     * where it holds a non-empty username or password.
     */
    private void continuePopulateData() {
        if (loginViewModel.getToken() != null)
            loginSuccessful(loginViewModel.getVouchers());

        if (!TextUtils.isEmpty(loginViewModel.getUserName())) {
            username.setText(loginViewModel.getUserName());
        }
        if (!TextUtils.isEmpty(loginViewModel.getPassword())) {
            try {
                password.setText(loginViewModel.getPassword());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        loginViewModel.getToken();
    }

}
