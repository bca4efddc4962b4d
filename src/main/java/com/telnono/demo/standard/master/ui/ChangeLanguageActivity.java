/*
 * Lists four languages, highlights the stored one and switches the app's language when one is
 * tapped. initViews colours the current choice blue. A tap applies the chosen language through
 * MasterStandard.changeTheme, stores it in Preferences and recreates the activity so the screen is
 * rebuilt under the new setting.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.MasterStandard.LANGUAGE;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;

public class ChangeLanguageActivity extends BaseActivity {
	protected TextView tvEnglish, tvFrench, tvGerman, tvItalian;
	protected String selectedLang1;
	private LANGUAGE selectedLang;

	Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_language);

		selectedLang = Preferences.getSelectedLanguage();
	}

	@Override
	protected void onRightOptionMenuClick() {
	}

	@Override
	protected ActivityHeader initViews() {

		tvEnglish = (TextView) findViewById(R.id.textViewEnglish);
		tvFrench = (TextView) findViewById(R.id.textViewFrench);
		tvGerman = (TextView) findViewById(R.id.textViewGerman);
		tvItalian = (TextView) findViewById(R.id.textViewItalian);

		InteractionUtil.getInstance().setupAnimators(tvEnglish, tvFrench, tvGerman, tvItalian);

		// Sends taps on all four language labels to onClick.
		InteractionUtil.getInstance().setupListener(this, tvEnglish, tvFrench, tvGerman, tvItalian);

		// French sits in the else branch, so it is also highlighted when the stored value is none
		// of the other three, null included.
		if (Preferences.getSelectedLanguage() == LANGUAGE.ENGLISH) {

			tvEnglish.setTextColor(getResources().getColor(R.color.colorBaseBlue));
		} else if (Preferences.getSelectedLanguage() == LANGUAGE.ITALIAN) {

			tvItalian.setTextColor(getResources().getColor(R.color.colorBaseBlue));
		} else if (Preferences.getSelectedLanguage() == LANGUAGE.GERMAN) {

			tvGerman.setTextColor(getResources().getColor(R.color.colorBaseBlue));
		} else {

			tvFrench.setTextColor(getResources().getColor(R.color.colorBaseBlue));
		}

		return new ActivityHeader(true, getResources().getString(R.string.ACCOUNT_SET_LANG), "", "");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.textViewEnglish:

			MasterStandard.getInstance().changeTheme(LANGUAGE.ENGLISH);
			Preferences.setLanguage(LANGUAGE.ENGLISH);
			// The language is stored before recreate(), so the rebuilt activity highlights the
			// newly chosen entry.
			recreate();

			break;

		case R.id.textViewFrench:

			MasterStandard.getInstance().changeTheme(LANGUAGE.FRENCH);
			Preferences.setLanguage(LANGUAGE.FRENCH);
			recreate();

			break;

		case R.id.textViewGerman:
			MasterStandard.getInstance().changeTheme(LANGUAGE.GERMAN);
			Preferences.setLanguage(LANGUAGE.GERMAN);
			recreate();

			break;

		case R.id.textViewItalian:

			MasterStandard.getInstance().changeTheme(LANGUAGE.ITALIAN);
			Preferences.setLanguage(LANGUAGE.ITALIAN);
			recreate();

			break;

		}

	}
}
