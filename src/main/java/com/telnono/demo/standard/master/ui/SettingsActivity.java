/*
 * Shows the settings screen: three rows that open the profile and the two about screens, plus the
 * installed app version. onCreate inflates the layout, registers the activity with DateUtil and
 * then calls initViews, which binds the rows, fills in the version and hands the rows to
 * InteractionUtil with this activity as the listener. onClick then picks the screen to open from
 * the tapped view's id. The header has no right button, so the right-menu callback has nothing to
 * do.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.custom.STextView;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.util.DateUtil;

public class SettingsActivity extends BaseActivity implements OnCheckChosenSideMenuItem {

	// Layout (item rows)
	private TextView yourProfile;
	private TextView aboutLVD;
	private TextView aboutOcto;
	private STextView    appVersion;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		DateUtil.addActivity(this);
		// Called after setContentView so that the findViewById lookups in initViews find the
		// inflated rows.
		initViews();
    }

	@Override
	protected ActivityHeader initViews()
	{
		yourProfile = (TextView) findViewById(R.id.textViewSettingsYourProfile);
		aboutLVD    = (TextView) findViewById(R.id.textViewSettingsAboutLVD);
		aboutOcto   = (TextView) findViewById(R.id.textViewSettingsAboutOcto);
		appVersion  = (STextView)    findViewById(R.id.textViewSettingsAppVersionValue);
		
		try
		{
			// Reads this app's own package info (flags 0 asks for no extra data); if the lookup
			// throws, the stack trace is printed and the version view keeps whatever text it
			// already had.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersion.setText(packageInfo.versionName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		InteractionUtil.getInstance().setupAnimators(yourProfile, aboutLVD, aboutOcto);
		InteractionUtil.getInstance().setupListener(this, yourProfile, aboutLVD, aboutOcto);
		
		// The third and fourth arguments are empty; SelectVehicleActivity passes its Next label as
		// the fourth, so this header has no right-hand action.
		return new ActivityHeader(false, getResources().getString(R.string.SETTINGS_TITLE), "", "");
	}
	
	@Override
	protected void onRightOptionMenuClick() 
	{
		
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		// Each known row starts its screen and slides it in from the right; any other id only gets
		// the base handling done by super.onClick.
		switch(v.getId())
		{		
			case R.id.textViewSettingsYourProfile:
				startActivity(new Intent(this, ProfileActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
	
			case R.id.textViewSettingsAboutLVD:
				startActivity(new Intent(this, AboutLVDActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
	
			case R.id.textViewSettingsAboutOcto:
				startActivity(new Intent(this, AboutOctoActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			
			default:
				break;
		}
	}	

	@Override
	public SideMenuViewModelImp getThisScreenSideMenuItemType() 
	{
		return SideMenuViewModelImp.SETTINGS;
	}	
	
}
