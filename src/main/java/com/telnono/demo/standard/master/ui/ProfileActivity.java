/*
 * Account settings screen: it shows the signed-in user's name and details of the currently
 * selected voucher, and opens the screens for vehicle selection, password change or recovery,
 * language and logout. initViews binds the views and shows a short code for the stored language.
 * initData then reads the token, voucher list, selected voucher id and login data from Preferences
 * and fills the labels. If there is no token, the user is sent to the splash screen; if no voucher
 * matches the stored id, the screen backs out. onClick routes each tappable row to its target
 * activity.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.login.User;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashActivity;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

public class ProfileActivity extends BaseActivity {

	protected RelativeLayout changeLanguage;

	protected TextView tvName;
	protected TextView tvVehicle;
	protected TextView tvPlate;
	private TextView tvaccount_expiry;
	protected TextView tvSinceActivation;
	private TextView tvAccountInsurance;

	private TextView activeLanguage;
	protected TextView tvRetrievePass;
	protected TextView tvChangePass;
	protected TextView tvLogOut;

	protected TextView tvNameTitle;
	protected TextView tvVehicleTitle;

	protected ViewGroup scrollChild;

	/**
	 * Direct RelativeLayout children of the scroll container, gathered by
	 * assembleContainersReferences.
	 */
	private List<View> containers;

	private int repeat;

	// ============================================================================================
	// Activity lifecycle.
	// ============================================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		DateUtil.addActivity(this);
		// FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();


	}

	// ============================================================================================
	// Init.
	// ============================================================================================


	@Override
	protected ActivityHeader initViews() {

		scrollChild = (ViewGroup) findViewById(R.id.layoutAccountScrollChild);

		assembleContainersReferences();

		tvNameTitle = (TextView) findViewById(R.id.textViewAccountNameTitle);
		tvVehicleTitle = (TextView) findViewById(R.id.textViewAccountVehicleTitle);
		tvName = (TextView) findViewById(R.id.textViewAccountName);
		tvVehicle = (TextView) findViewById(R.id.textViewAccountVehicle);
		tvPlate = (TextView) findViewById(R.id.textViewAccountPlate);
		tvSinceActivation = (TextView) findViewById(R.id.textViewPeriodSinceActivation);
		tvaccount_expiry = (TextView) findViewById(R.id.textViewAccountExpiry);
		tvAccountInsurance = (TextView) findViewById(R.id.textViewAccountInsurance);
		tvRetrievePass = (TextView) findViewById(R.id.textViewAccountRetrievePassword);
		tvChangePass = (TextView) findViewById(R.id.textViewAccountChangePassword);
		tvLogOut = (TextView) findViewById(R.id.textViewAccountLogOut);

		changeLanguage = (RelativeLayout) findViewById(R.id.layoutAccountSetLanguage);
		changeLanguage.setOnClickListener(this);
		activeLanguage = (TextView) findViewById(R.id.textViewAccountSetLanguage);

		// FRENCH, ITALIAN and GERMAN get their own code; any other language, including English,
		// shows "EN".
		switch (Preferences.getSelectedLanguage()) {
			case FRENCH:
				activeLanguage.setText("FR");
				break;
			case ITALIAN:
				activeLanguage.setText("IT");
				break;
			case GERMAN:
				activeLanguage.setText("DE");
				break;
			default:
				activeLanguage.setText("EN");
				break;
		}

		InteractionUtil.getInstance().
				setupListener(this,
						tvChangePass,
						tvRetrievePass,
						tvLogOut);

		InteractionUtil.getInstance()
				.setViewsEnabled(true, tvName);

		return new ActivityHeader(true, getResources().getString(R.string.SETTINGS_TITLE), "", "");
	}

	/**
	 * Set to true whenever this screen starts the vehicle, change-password or recover-password
	 * screen.
	 */
	private boolean changePassClicked = false;

	private void assembleContainersReferences() {
		containers = new ArrayList<>();
		// Only direct children are scanned; RelativeLayouts nested deeper are not collected.
		for (int i = 0; i != scrollChild.getChildCount(); i++) {
			View child = scrollChild.getChildAt(i);
			if (child instanceof RelativeLayout)
				containers.add(child);
		}
	}

	private void initData() {
		String token = Preferences.getToken();
		// Without a token the method returns at once, before reading vouchers, so no label is
		// filled and the splash screen takes over.
		if (token == null) {
			startActivity(new Intent(this, SplashActivity.class));
			finish();
			return;
		}

		Vouchers vouchers = Preferences.getVouchersResponse();
		Voucher currentVoucher = null;
		// Finds the voucher whose id equals the stored voucher id. The vouchers response and its
		// array are assumed non-null here, and the first match wins.
		for (int i = 0; i != vouchers.vouchers.length; i++) {
			if (vouchers.vouchers[i].voucherId.equals(Preferences.getVoucherId())) {
				currentVoucher = vouchers.vouchers[i];
				break;
			}
		}
		User user = Preferences.getLoginResponse();

		// if single voucher then remove vuecheclist
		if (vouchers.vouchers.length <= 1) {
			tvVehicle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tvVehicle.setPadding(
					tvVehicle.getPaddingLeft(),
					tvVehicle.getPaddingTop(),
					(int) ConversionUtil.convertDpToPixel(16, this),
					tvVehicle.getPaddingBottom());
			tvVehicle.setTextColor(getResources().getColor(R.color.gray66));
		} else {
			tvVehicle.setOnClickListener(this);
			InteractionUtil.getInstance()
					.setupAnimator(tvVehicle);
		}

		if (user != null) {
			// Both names are needed; capitalizeFully lower-cases each word and then upper-cases
			// its first letter, so all-caps input becomes title case. If either name is missing
			// the field is cleared.
			if (user.userFirstName != null && user.userLastName != null) {
				String name = WordUtils.capitalizeFully(user.userFirstName) + " ";
				name = name + WordUtils.capitalizeFully(user.userLastName);
				tvName.setText(name);
			} else {
				tvName.setText("");
			}
		}

		if (currentVoucher != null) {
			if (currentVoucher.vehiclePlate != null) tvPlate.setText(currentVoucher.vehiclePlate);

			if (currentVoucher.policyNumber != null) tvAccountInsurance.setText(currentVoucher.policyNumber);

			if(currentVoucher.endDate != null) {
				// endDate holds epoch milliseconds and is always shown with Italian month names,
				// whatever language is selected.
				long millis = Long.parseLong(currentVoucher.endDate);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ITALIAN);
				String date = simpleDateFormat.format(new Date(millis));
				tvaccount_expiry.setText(date);
			}

			if(currentVoucher.startDate != null && currentVoucher.endDate != null){
				DateTime beginDate = new DateTime(Long.valueOf(currentVoucher.startDate), DateTimeZone.UTC);
				DateTime endDate = DateTime.now();
				endDate = endDate.withZone(DateTimeZone.UTC);
				// Both ends are in UTC. The start is set to 00:00 and today to 00:01, with seconds
				// left as they were. For an activation three calendar days ago the gap is about
				// three days plus one minute, which gives 3. The extra minute stops the count
				// dropping to 2 when the start's seconds are later than the current ones.
				Days d = Days.daysBetween(beginDate.withHourOfDay(0).withMinuteOfHour(0), endDate.withHourOfDay(0).withMinuteOfHour(1));
				int days = d.getDays();
				tvSinceActivation.setText(String.valueOf(days) + " " + getResources().getString(R.string.ACCOUNT_LABEL_DAYS));
			}

			if (currentVoucher.vehicleBrand != null && currentVoucher.vehicleModel != null) {
				tvVehicle.setText(currentVoucher.vehicleBrand + " " + currentVoucher.vehicleModel);
			} else {
				// With brand or model missing, the model is shown if it is non-empty; otherwise
				// "n/a" is shown.
				tvVehicle.setText(!TextUtils.isEmpty(
						currentVoucher.vehicleModel) ?
						currentVoucher.vehicleModel : "n/a");
			}
		} else {
			// no voucher
			onBackPressed();
			// The toast is shown after onBackPressed has already asked to leave this screen.
			Toast.makeText(this, "No voucher!", Toast.LENGTH_SHORT).show();
		}
	}

	// ============================================================================================
	// On click.
	// ============================================================================================

	@Override
	public void onClick(View v) {

		// The base class handles the click first, and then this switch handles the ids specific to
		// this screen.
		super.onClick(v);

		switch (v.getId()) {
			case R.id.textViewAccountVehicle: {
				Intent showVehicles = new Intent(this, SelectVehicleActivity.class);
				// This extra is passed so SelectVehicleActivity can tell it was opened from this
				// screen.
				showVehicles.putExtra("key_bundled_vehicle_control", true);
				startActivity(showVehicles);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				changePassClicked = true;
				break;
			}
			case R.id.textViewAccountChangePassword:
				startActivity(new Intent(this, ChangePasswordActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				changePassClicked = true;
				break;
			case R.id.textViewAccountRetrievePassword:
				startActivity(new Intent(this, RecoverPasswordActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				changePassClicked = true;
				break;
			case R.id.textViewAccountLogOut: {
				// Preferences are cleared before the splash screen starts. The flags clear the
				// whole task, so back cannot return to any screen of the signed-in session.
				Preferences.clearPrefs(true);
				Intent logout = new Intent(this, SplashActivity.class);
				logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(logout);
				overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
				finish();
				break;
			}
			case R.id.layoutAccountSetLanguage:
				startActivity(new Intent(this, ChangeLanguageActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
		}
	}

	// ============================================================================================
	// On pressings.
	// ============================================================================================

	@Override
	protected void onRightOptionMenuClick() {
		// unused option
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide direction is the reverse of the one used when opening sub-screens, so leaving
		// this screen visibly undoes the forward transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
