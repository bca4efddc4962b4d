/*
 * Takes an email and a plate and posts them to the password recovery endpoint. Two text watchers
 * keep the confirm button dead (no listener, not clickable, half transparent) until both fields
 * have text. A click copies both texts into fields, and onConfirm checks connectivity, shows a
 * progress dialog and sends the request. Success replaces the progress dialog with an OK dialog
 * that goes back; failure only dismisses the progress dialog, leaving the inputs to retry.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.request.passwordrecovery.PasswordRecovery;
import com.telnono.demo.standard.master.rest.data.request.passwordrecovery.PasswordRecoveryBody;
import com.telnono.demo.standard.master.rest.data.response.passwordrecovery.PasswordRecoveryResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointRecoverPassword;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecoverPasswordActivity extends BaseActivity {

	private EditText editTextEmail, editTextPlate;

	private Button confirm;

	@SuppressWarnings("unused")
	private boolean isRecovery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recover_password);
	}

	/**
	 * Values taken at click time and read by onConfirm, so onClick sets them before calling it.
	 */
	String emailValue;
	String plateValue;

	/**
	 * Set when the activity object is built; the success callback reads resources through it.
	 */
	Context context = this;

	protected ActivityHeader initViews() {
		editTextEmail = (EditText) findViewById(R.id.editTextRecoverPasswordEmail);
		editTextPlate = (EditText) findViewById(R.id.editTextRecoverPasswordPlate);

		back = (ImageButton) findViewById(R.id.imageButtonHeaderBack);

		confirm = (Button) findViewById(R.id.buttonRecoverPasswordConfirm);

		// The sliding menu cannot be opened from this screen.
		getSlidingMenu().setSlidingEnabled(false);

		// The button starts disabled, until both fields are filled.
		confirm.setOnClickListener(null);
		confirm.setClickable(false);
		confirm.setAlpha(0.5f);

		InteractionUtil.getInstance().setupAnimator(confirm);

		// Each watcher looks at both fields, so the button is enabled only while neither is empty.
		// Example: email filled, then plate cleared, disables the button.
		editTextEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// s is this field's new text, while the other field is read directly, so the check
				// covers both.
				if (s.toString().isEmpty() || editTextPlate.getText().toString().isEmpty()) {
					confirm.setOnClickListener(null);
					confirm.setClickable(false);
					confirm.setAlpha(0.5f);
				} else {
					// The activity becomes the listener again; onClick then sends the press by
					// view id.
					confirm.setOnClickListener(RecoverPasswordActivity.this);
					confirm.setClickable(true);
					confirm.setAlpha(1f);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editTextPlate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().isEmpty() || editTextEmail.getText().toString().isEmpty()) {
					confirm.setOnClickListener(null);
					confirm.setClickable(false);
					confirm.setAlpha(0.5f);
				} else {
					confirm.setOnClickListener(RecoverPasswordActivity.this);
					confirm.setClickable(true);
					confirm.setAlpha(1f);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		return new ActivityHeader(true,
				getResources().getString(R.string.FORGOT_TITLE), "", "");
	}

	/**
	 * Click callbacks
	 */

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.buttonRecoverPasswordConfirm:
			// The texts are taken at the press, so the request carries what the fields held then.
			emailValue = editTextEmail.getText().toString();
			plateValue = editTextPlate.getText().toString();
			onConfirm();
			break;

		default:
			break;
		}

	}

	/**
	 * CallBacks
	 */

	@Override
	protected void onRightOptionMenuClick() {

	}

	/**
	 * Internal logic
	 */

	private void onConfirm() {

		// With no connection, the error is shown and nothing else happens, so no progress dialog
		// is left open.
		if (!isConnectedToInternet()) {
			showConnectivityErrorMessage("no_conn");
			return;
		}

		// Dismissed in both the success and the failure callback.
		DialogFactory.showProgressDialog(this);

		// The body wraps the email and plate in PasswordRecoveryBody inside PasswordRecovery.
		RestManager
				.getInstance()
				.getErrorHandledService(EndpointRecoverPassword.class, "POST",
						"/REST/Api/functions/recoverpassword")

				.passwordRecovery(
						new PasswordRecovery(new PasswordRecoveryBody(

								emailValue, plateValue)),
						new HTTPCallback<PasswordRecoveryResponse>() {

							@Override
							public void success(
									final PasswordRecoveryResponse recoveryResponse,
									Response response) {
								super.success(recoveryResponse, response);

								DialogFactory.dismissProgressDialog();

								// Shows the success message with a single Ok button; any press
								// leaves the screen through onBackPressed.
								new DialogConfirmation(
										RecoverPasswordActivity.this,
										context.getResources().getString(
												R.string.LOGIN_RETRIEVE),
										context.getResources().getString(
												R.string.FORGOT_SUCCESS), "Ok",
										null,
										null,
										DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {

									@Override
									public void handleClick(
											ALERT_DIALOG_BUTTON_TYPE param) {

										RecoverPasswordActivity.this.onBackPressed();
									}

								};
							}

							@Override
							public void failure(RetrofitError error) {
								// Nothing else is shown here, so the screen stays with both fields
								// filled and the button enabled.
								super.failure(error);
								DialogFactory.dismissProgressDialog();

							}

						});

	}
}
