/*
 * Shows and changes the speed limit for the voucher whose id is stored in Preferences. initViews
 * binds the on/off switch, the row with the current value and three radio buttons for 50, 90 and
 * 130, and records the screen width. initData sets the Save label and GETs the current limit, then
 * copies its status and value into the switch and radios. _isChecked mirrors the switch and gates
 * clicks: tapping the row slides it off to the left and fades in the radios, and picking one
 * updates the label and slides the row back. Save calls updateStatus, which PUTs the chosen value
 * with the driver phone of the matching cached voucher and then builds a success or failure
 * dialog.
 */
package com.telnono.demo.standard.master.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.request.speedlimit.SpeedLimitRequest;
import com.telnono.demo.standard.master.rest.data.request.speedlimit.SpeedLimitRequestBody;
import com.telnono.demo.standard.master.rest.data.response.speedlimit.SpeedLimitResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointSpeedlimit;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.AnimationUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpeedLimitActivity extends BaseActivity implements OnCheckChosenSideMenuItem {

	// border containers
	private ViewGroup             background;
	private ViewGroup             barsContainer;
	private DrillDownItem[] progressBars;

	// Layout
	protected TextView		title;
	protected TextView		subtitle;
	protected TextView		info;
	private TextView		save;
	private SwitchCompat    switchState;

	private TextView textViewSpeedLimit;
	private TextView textViewSpeedLimitInstructions;
	private TextView labelSpeedLimit;
	/**
	 * Mirrors the switch: the switch listener writes it and every onClick branch reads it.
	 */
	private boolean _isChecked;
	private boolean _isRadioButtonShow;
	/**
	 * Display width in pixels, taken in initViews; it is how far the value row slides in onClick.
	 * It stays 0 until initViews has run.
	 */
	private int width = 0;

	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;

	private RelativeLayout layoutSpeedLimit;
	private LinearLayout layoutCheckBoxes;

	private ImageButton arrowSpeedLimit;

	private View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_limit);
		// The success callback of initData reads the switch, radios and label, so those views must
		// already be bound by the time it arrives.
		initData();
	}
	
	/**
	 * Enables or disables the three choices together; it is passed the switch state, so the values
	 * can only be picked while the limit is on.
	 */
	private void radioBtnControl(boolean enabled){
		radioButton1.setEnabled(enabled);
		radioButton2.setEnabled(enabled);
		radioButton3.setEnabled(enabled);
	}


	@Override
	protected ActivityHeader initViews()
	{
		title    		        = (TextView)                             findViewById(R.id.textViewDrillDownValue);
		subtitle 		        = (TextView)                             findViewById(R.id.textViewDrillDownSubtitle);
		background              = (ViewGroup)                            findViewById(R.id.layoutDDTotalContainer);
		barsContainer           = (ViewGroup)                            findViewById(R.id.layoutDrillDownBarsContainer);
		layoutSpeedLimit		= (RelativeLayout)				findViewById(R.id.layoutSpeedLimit);
		layoutCheckBoxes 		= (LinearLayout)				findViewById(R.id.layoutCheckBoxes);
		radioButton1			= (RadioButton)					findViewById(R.id.radioButton1);
		radioButton2			= (RadioButton)					findViewById(R.id.radioButton2);
		radioButton3			= (RadioButton)					findViewById(R.id.radioButton3);
		textViewSpeedLimit		= (TextView)					findViewById(R.id.textViewSpeedLimit);
		labelSpeedLimit         = (TextView)                    findViewById(R.id.labelSpeedLimit);
		arrowSpeedLimit			= (ImageButton)					findViewById(R.id.imageButtonDisclosureIndicator);
		switchState				= (SwitchCompat)								 findViewById(R.id.switchSpeedLimit);
		// The same listener instance is detached and reattached around the server update in
		// initData.
		switchState.setOnCheckedChangeListener(stateSwitchListener);
		// Starts true, so clicks work before the GET answers; a successful GET resets it through
		// the switch listener.
		_isChecked              = true;

		// touch mode of the sliding menu above the content
		this.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		layoutSpeedLimit.setOnClickListener(this);
		radioButton1.setOnClickListener(this);
		radioButton2.setOnClickListener(this);
		radioButton3.setOnClickListener(this);
		// 50 is selected by default, so updateStatus sends 50 unless the server response selected
		// another value.
		radioButton1.setChecked(true);


		// For example, on a 1080 px wide display width becomes 1080, and the row later moves from
		// x 0 to -1080.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		return new ActivityHeader(false, getResources().getString(R.string.SPEED_LIMIT_TITLE), "", "");
	}


	/**
	 * Only the speed limit switch is handled. Both branches store the new state and set the
	 * radios' enablement to match; on restores the base blue colors and arrow alpha 100, off
	 * switches to the light colors. ImageView.setAlpha(int) takes 0 to 255, so 100 is about 39%
	 * opacity and 30 is about 12%.
	 */
	private CompoundButton.OnCheckedChangeListener stateSwitchListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
				case R.id.switchSpeedLimit:
					if(isChecked){
						_isChecked = isChecked;
						labelSpeedLimit.setTextColor(getResources().getColor(R.color.colorBaseBlue));
						textViewSpeedLimit.setTextColor(getResources().getColor(R.color.colorBaseBlue));
						arrowSpeedLimit.setAlpha(100);
						radioBtnControl(isChecked);
					}else {
						_isChecked = isChecked;
						colorDisable();
						radioBtnControl(isChecked);
					}
					break;

			}

		}
	};

	@Override
	protected void onRightOptionMenuClick()
	{
		// send the Speed Limit settings to the server
		updateStatus();
	}

	private void colorDisable(){
		labelSpeedLimit.setTextColor(getResources().getColor(R.color.colorBaseBlueLight));
		textViewSpeedLimit.setTextColor(getResources().getColor(R.color.colorBaseBlueLight));
		arrowSpeedLimit.setAlpha(30);
	}

	private void initData()
	{
		// With no connection, any open progress dialog is dismissed and an error is shown; no
		// request is made and the Save label is not set.
		if(!isConnectedToInternet())
		{
			// if the dialog check the internet before is present it's safe to suppose that
			// it's also safe to assume that it will be dismissed here
			DialogFactory.dismissProgressDialog();
			showConnectivityErrorMessage("no_conn");
			return;
		}

		// The Save label is set before the request, so Save is available even if the GET fails.
		updateRightMenu(getResources().getString(R.string.BUTTON_SAVE));

		DialogFactory.showProgressDialog(this);

		RestManager.getInstance()
				.getErrorHandledService(EndpointSpeedlimit.class, "GET", "/REST/Api/resources/speedLimits")
				.get(Preferences.getVoucherId(), new BaseRequestCallback<SpeedLimitResponse>() {

					@Override
					public void success(SpeedLimitResponse speedLimitResponse, Response response)
					{
						DialogFactory.dismissProgressDialog();
						super.success(speedLimitResponse, response);
						try {
							// setChecked would otherwise fire onCheckedChanged. With the listener
							// removed, the server status moves the switch, and the listener is
							// called once here so _isChecked, colors and radio enablement follow it.
							switchState.setOnCheckedChangeListener(null);
							// A status of 1 turns the switch on; any other value turns it off.
							switchState.setChecked(speedLimitResponse.speedLimit.status == 1);
							stateSwitchListener.onCheckedChanged(switchState, switchState.isChecked());
							// The radio click listeners are detached while the values are set and
							// reattached in finally.
							radioButton1.setOnClickListener(null);
							radioButton2.setOnClickListener(null);
							radioButton3.setOnClickListener(null);
							// 50 selects the first button, 90 the second and 130 the third,
							// keeping exactly one checked and setting the label. Any other value
							// leaves the radios and label as they were.
							switch (speedLimitResponse.speedLimit.value) {
								case 50:
									radioButton1.setChecked(true);
									radioButton2.setChecked(false);
									radioButton3.setChecked(false);
									textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_50);
									break;
								case 90:
									radioButton1.setChecked(false);
									radioButton2.setChecked(true);
									radioButton3.setChecked(false);
									textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_90);
									break;
								case 130:
									radioButton1.setChecked(false);
									radioButton2.setChecked(false);
									radioButton3.setChecked(true);
									textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_130);
									break;
							}
						}catch (Exception e){

						}finally {
							// finally runs even when reading the response throws, so all four
							// listeners are reattached either way.
							radioButton1.setOnClickListener(SpeedLimitActivity.this);
							radioButton2.setOnClickListener(SpeedLimitActivity.this);
							radioButton3.setOnClickListener(SpeedLimitActivity.this);
							switchState.setOnCheckedChangeListener(stateSwitchListener);
						}

					}

					@Override
					public void failure(RetrofitError error)  {
						// On failure only the progress dialog is closed, so the switch and radios
						// keep their initial state.
						super.failure(error);
						DialogFactory.dismissProgressDialog();
					}
				});

	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// While the switch is off, a click only disables the radios again and nothing moves.
		if(_isChecked){
			radioBtnControl(_isChecked);
			int id = v.getId();
			if(v.getId()==R.id.layoutSpeedLimit){
				// Row tap: the row slides from x 0 to -width over 300 ms while the radio container
				// fades in.
				AnimationUtil.animX(layoutSpeedLimit, 300, 0, -width);
				if(_isChecked)
					AnimationUtil.animFadeIn(layoutCheckBoxes, 300);
			}else {
				// The other two buttons are unchecked here in code, keeping exactly one of the
				// three checked. The container then fades out and the row slides back from -width
				// to 0.
				if(v instanceof RadioButton) {
					if (_isChecked) {
						if (id == R.id.radioButton1) {
							radioButton2.setChecked(false);
							radioButton3.setChecked(false);
							textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_50);
						} else if (id == R.id.radioButton2) {
							radioButton1.setChecked(false);
							radioButton3.setChecked(false);
							textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_90);
						} else if (id == R.id.radioButton3) {
							radioButton1.setChecked(false);
							radioButton2.setChecked(false);
							textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_130);
						}
						AnimationUtil.animFadeOut(layoutCheckBoxes, 300);
						AnimationUtil.animX(layoutSpeedLimit, 300, -width, 0);
					}
				}
			}
		}else {
			radioBtnControl(false);
		}
	}

	private void updateStatus() {

		// Both callbacks dismiss this progress dialog.
		DialogFactory.showProgressDialog(this);

		int status = switchState.isChecked() ? 1 : 0;
		int radioStatus;
		// The first checked button wins; when neither of the first two is checked, the value is
		// 130.
		if (radioButton1.isChecked()) {
			radioStatus = 50;
		} else if (radioButton2.isChecked()) {
			radioStatus = 90;
		} else {
			radioStatus = 130;
		}

		// a disabled speed limit is sent as 0
		int speedValue = status == 0 ? 0 : radioStatus;
		Vouchers vouchers = Preferences.getVouchersResponse();
		Voucher voucherFound = null;

		// Looks up the cached voucher whose id matches the stored one; its driverPhone goes into
		// the request body.
		for (int vi = 0; vi != vouchers.vouchers.length; vi++) {
			if (vouchers.vouchers[vi].voucherId.equals(Preferences.getVoucherId())) {
				voucherFound = vouchers.vouchers[vi];
				break;
			}
		}
		String driverPhone=voucherFound.driverPhone;
		Log.i("SpeedLimitActivity", "Request: URL API =>/REST/Api/resources/speedLimits EndpointSpeedLimi.class , Switch State= >" + status + " RadioButton Cheked => " + radioStatus);

		RestManager.getInstance()
				.getUnhandledService(EndpointSpeedlimit.class, "PUT", "/REST/Api/resources/speedLimits")
				.update(new SpeedLimitRequest(new com.telnono.demo.standard.master.rest.data.response.pois.Voucher(Preferences.getVoucherId()), new SpeedLimitRequestBody(speedValue, driverPhone)), new BaseRequestCallback<SpeedLimitResponse>() {
					@Override
					public void success(SpeedLimitResponse speedLimitResponse, Response response) {
						// After the base success handling and closing the progress dialog, a
						// confirmation with a single Ok is built; its handleClick is empty, so Ok
						// triggers nothing more here.
						super.success(speedLimitResponse, response);
						DialogFactory.dismissProgressDialog();

						DialogConfirmation updateOk = new DialogConfirmation(SpeedLimitActivity.this,
								getResources().getString(R.string.APP_NAME),
								getResources().getString(R.string.SPEED_LIMIT_UPDATE_SUCCESS),
								"Ok",
								null,
								null,
								DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {

							@Override
							public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE button) {
							}
						};

					}

					@Override
					public void failure(RetrofitError error) {
						// Logs the error body, closes the progress dialog and builds the failure
						// message with a single Ok.
						super.failure(error);
						Log.i("Errore ", "Errore SpeedLimit =>" + error.getBody());

						DialogFactory.dismissProgressDialog();

						DialogConfirmation updateFailed = new DialogConfirmation(SpeedLimitActivity.this,
								getResources().getString(R.string.APP_NAME),
								getResources().getString(R.string.SPEED_LIMIT_UPDATE_FAILURE),
								"Ok",
								null,
								null,
								DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {

							@Override
							public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE button) {
							}
						};

					}
				});
	}

	@Override
	public SideMenuViewModelImp getThisScreenSideMenuItemType()
	{
		return SideMenuViewModelImp.SPEED_LIMIT;
	}
}
