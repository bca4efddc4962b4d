/*
 * Shows a disclosure dialog that back presses and outside touches cannot dismiss. Pressing accept
 * with the checkbox checked adds one to the freeze count stored in Preferences and closes the
 * dialog. Pressing accept without the box checked reveals a confirmation text, which checking the
 * box hides again.
 */
package com.telnono.demo.standard.master.ui.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.custom.SButton;
import com.telnono.demo.standard.master.ui.custom.SCheckBox;
import com.telnono.demo.standard.master.ui.custom.STextView;

public class DialogFreeze extends Dialog implements android.view.View.OnClickListener {

	public Activity currentActivity;
	public Dialog dialog;
	public SCheckBox freezeCheckBox;
	public SButton disclosureAcceptButton;
	public STextView freezeCheckBoxConfirmTextView;

	public DialogFreeze(Activity activity) {
		super(activity);
		currentActivity = activity;
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The views exist only after onCreate, which runs when the dialog is first shown, so the
		// public view fields are null before then.
		setContentView(R.layout.dialog_freeze);

		freezeCheckBox = (SCheckBox) findViewById(R.id.freezeCheckBox);
		freezeCheckBox.setOnClickListener(this);
		freezeCheckBoxConfirmTextView = (STextView) findViewById(R.id.freezeCheckBoxConfirmTextView);

		disclosureAcceptButton = (SButton) findViewById(R.id.disclosureAcceptButton);
		disclosureAcceptButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.disclosureAcceptButton:
			if (freezeCheckBox.isChecked()) {
				Preferences.setFreezeCountKey(Preferences.getFreezeCountKey() + 1);
				dismiss();
			} else {
				freezeCheckBoxConfirmTextView.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.freezeCheckBox:
			if (freezeCheckBox.isChecked()) {
				// INVISIBLE keeps the text's space in the layout, so the dialog does not resize
				// when the text is hidden.
				freezeCheckBoxConfirmTextView.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}

	}

}
