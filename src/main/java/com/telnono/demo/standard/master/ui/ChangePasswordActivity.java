/*
 * Lets a signed-in user change their password and then signs them in again with it. Three text
 * watchers decide when the confirm button gets this activity as its click listener: both new
 * entries must be non-empty and equal. onConfirm checks the new password's length and the
 * connection, then posts the change. After the user closes the success dialog, login() signs in
 * with the stored user name and the new password. A successful re-login saves the response and the
 * password and goes back; a failed one clears the stored preferences and restarts the app at the
 * splash screen in a cleared task.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.request.changepassword.PasswordChange;
import com.telnono.demo.standard.master.rest.data.request.changepassword.PasswordChangeBody;
import com.telnono.demo.standard.master.rest.data.request.login.Login;
import com.telnono.demo.standard.master.rest.data.request.login.LoginBody;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.rest.data.response.passwordrecovery.PasswordRecoveryResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointChangePassword;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointLogin;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.rest.util.ApiService;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashActivity;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.ui.util.KeyboardUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordActivity extends BaseActivity {

	/**
	 * Read by the watchers, by onConfirm and again by login() after the change succeeds, so
	 * newPassword must keep the new text until the re-login request is built.
	 */
	protected EditText oldPassword, newPassword, newPasswordConfirmation;
	protected Button confirm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set the base layout
		setContentView(R.layout.activity_change_password);
		// FLAG_SECURE keeps the window contents out of screenshots and off non-secure displays
		// while passwords are on screen.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

	}

	@Override
	protected ActivityHeader initViews() {

		// setting elements
		oldPassword = (EditText) findViewById(R.id.editTextChangePassOld);
		newPassword = (EditText) findViewById(R.id.editTextChangePassNew);
		newPasswordConfirmation = (EditText) findViewById(R.id.editTextChangePassNewConfirm);

		confirm = (Button) findViewById(R.id.buttonChangePasswordConfirm);
		// The button starts fully opaque but with no click listener, so taps do nothing until one
		// of the watchers attaches this activity as listener.
		confirm.setAlpha(1);
		confirm.setOnClickListener(null);
        InteractionUtil.getInstance().setupAnimators(confirm);

		getSlidingMenu().setSlidingEnabled(false);

		// Clearing the old password disables the button. Typing in it enables the button only when
		// both new fields are non-empty and equal; otherwise the button is left as the other
		// watchers set it.
		oldPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!s.toString().isEmpty()) {
					if (TextUtils.isEmpty(newPassword.getText().toString()) || !newPassword.getText().toString().equals(newPasswordConfirmation.getText().toString())) {
					} else {
						confirm.setOnClickListener(ChangePasswordActivity.this);
						confirm.setClickable(true);
						confirm.setAlpha(1);
					}
				} else {
					confirm.setOnClickListener(null);
					confirm.setClickable(false);
					confirm.setAlpha(0.5f);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Returning false from onCreateActionMode cancels the text-selection action mode, so no
		// copy, cut or paste bar appears for this field; the two new-password fields get the same
		// callback.
		oldPassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

						@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}
		});


		// Checked on every keystroke: the button is enabled only when this text is non-empty and
		// equals the confirmation. For example, "abc12345" against a confirmation of "abc1234"
		// disables it, and the next matching keystroke enables it. The old password field is not
		// looked at here.
		newPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String temp = s.toString();
				if (!temp.isEmpty() && temp.equals(newPasswordConfirmation.getText().toString())) {
					confirm.setOnClickListener(ChangePasswordActivity.this);
					confirm.setClickable(true);
					confirm.setAlpha(1);
				} else {
					confirm.setOnClickListener(null);
					confirm.setClickable(false);
					confirm.setAlpha(0.5f);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		newPassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

						@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}
		});
		// Mirrors the newPassword watcher, so whichever new field is edited last decides the
		// button state.
		newPasswordConfirmation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String temp = s.toString();
				if (!temp.isEmpty() && temp.equals(newPassword.getText().toString())) {
					confirm.setOnClickListener(ChangePasswordActivity.this);
					confirm.setClickable(true);
					confirm.setAlpha(1);
				} else {
					confirm.setOnClickListener(null);
					confirm.setClickable(false);
					confirm.setAlpha(0.5f);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		newPasswordConfirmation.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

						@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}
		});

		return new ActivityHeader(true, getResources().getString(R.string.ACCOUNT_CHANGE_PSW), "", "");

	}

	@Override
	protected void onRightOptionMenuClick() {

	}

	@Override
	public void onClick(View v) {
		// The confirm button runs the change; any other view whose clicks reach this listener goes
		// back.
		if (v.getId() == R.id.buttonChangePasswordConfirm) {
			onConfirm();
		} else {
			onBackPressed();
		}
	}

	private void onConfirm() {

		KeyboardUtil.hideSoftKeyboard(this);

			// The new password must be 8 to 20 characters long, counted on the text as typed
			// before the trim applied when sending, so surrounding spaces count. Each rejection
			// shows a one-button dialog and returns without sending any request.
			if (newPassword.getText().toString()
					.length() < 8) {

			new DialogConfirmation(ChangePasswordActivity.this, getResources().getString(R.string.APP_NAME),
					getResources().getString(R.string.ERROR_CHANGE_PSW_400_6),
					"Ok",
					null,
					null,
					DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {

				@Override
				public void handleClick(ALERT_DIALOG_BUTTON_TYPE clickedButton) {
					confirm.setAlpha(1);
				}
			};
			return;

			} else if (newPassword.getText().toString()
					.length() > 20

			) {



			new DialogConfirmation(ChangePasswordActivity.this, getResources().getString(R.string.APP_NAME),
					getResources().getString(R.string.ERROR_CHANGE_PSW_400_7),
					"Ok",
					null,
					null,
					DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {

				@Override
				public void handleClick(ALERT_DIALOG_BUTTON_TYPE clickedButton) {
					confirm.setAlpha(1);
				}
			};
			return;

		}

		// Offline, only the message is shown and nothing is sent; the button stays active, so
		// confirm can be pressed again.
		if (!isConnectedToInternet()){
			showConnectivityErrorMessage( "no_conn");
		}
		else {

			DialogFactory.showProgressDialog(ChangePasswordActivity.this);

			// The old password is sent as typed; the new one and its confirmation trimmed, as the
			// login sends a password.
			RestManager.getInstance().getErrorHandledService(EndpointChangePassword.class, "POST", "/REST/Api/functions/passwordchange").changePassword(new PasswordChange(new PasswordChangeBody(oldPassword.getText().toString(), newPassword.getText().toString().trim(), newPasswordConfirmation.getText().toString().trim())),
					new HTTPCallback<PasswordRecoveryResponse>() {

				@Override
				public void success(PasswordRecoveryResponse t, Response response) {
					super.success(t, response);

					DialogFactory.dismissProgressDialog();

					new DialogConfirmation(ChangePasswordActivity.this, getResources().getString(R.string.APP_NAME),
							getResources().getString(R.string.CHANGE_SUCCESS),
							"Ok",
							null,
							null,
							DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {

						@Override
						public void handleClick(ALERT_DIALOG_BUTTON_TYPE clickedButton) {
							// The re-login starts only once the success dialog is closed, and it
							// reads newPassword's current text.
							login();
							confirm.setAlpha(1);
						}
					};

				}

				@Override
				public void failure(RetrofitError error) {
					// Only the button opacity is restored here; any other failure handling is left
					// to super.failure.
					super.failure(error);
					confirm.setAlpha(1);
				}
			});
		}
	}

	String usernameValue;

	private void login() {
		DialogFactory.showProgressDialog(ChangePasswordActivity.this);

		// Signs in again with the stored user name and the new password, both trimmed, together
		// with the stored registration token.
		RestManager.getInstance().getUnhandledService(EndpointLogin.class, "POST", "/REST/Api/functions/login").login(new Login(new LoginBody(Preferences.getUserName().trim(), newPassword.getText().toString().trim(), Preferences.getGcmRegistrationToken(), "2")), new BaseRequestCallback<LoginResponse>() {

			@Override
			public void success(LoginResponse t, Response response) {

				super.success(t, response);
				DialogFactory.dismissProgressDialog();
				// The login response is stored as JSON, and the new password as the login sent it
				// (setPassword encrypts it).
				Preferences.setLoginResponse(new Gson().toJson(t));
				Preferences.setPassword(newPassword.getText().toString().trim());
				// Returns to the previous screen with the refreshed login response and password
				// stored.
				ChangePasswordActivity.this.onBackPressed();
			}

			@Override
			public void failure(RetrofitError error) {
				super.failure(error);
				DialogFactory.dismissProgressDialog();
				// A failed re-login ends the session: preferences are cleared, the cached
				// statistics response is dropped, and the splash screen starts in a fresh task, so
				// no screen from the old session stays on the back stack.
				Intent i = new Intent(ChangePasswordActivity.this, SplashActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				Preferences.clearPrefs(false);
                CachedConstants.getInstance().setStatisticsApiResponse(null);
				startActivity(i);
				ChangePasswordActivity.this.finish();
			}
		});
	}
}
