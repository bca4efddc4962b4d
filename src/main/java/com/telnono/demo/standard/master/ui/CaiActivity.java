/*
 * Offers two statement entry points: browsing history and starting a new statement. Each one
 * replaces the shared Statement.current before launching the next screen. A NetworkStateReceiver
 * is registered in onCreate and unregistered in onDestroy, so connectivity changes are listened to
 * for the whole life of the activity. initViews routes clicks on both buttons to this activity's
 * onClick and returns the header to the base class.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChosenSideMenuItem;
import com.telnono.demo.standard.master.util.DateUtil;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

/**
 * CaiActivity shows a menu with the possible statement actions
 */
public class CaiActivity extends BaseActivity implements OnCheckChosenSideMenuItem, NetworkStateReceiver.NetworkStateReceiverListener
{


    TextView historyStatementTv;
    TextView  newStatementTv;
    public static final String TAG = "*** CaiActivity";
    private NetworkStateReceiver networkStateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cai);
        DateUtil.addActivity(this);

        // The listener is attached before registering, so every connectivity broadcast the
        // receiver gets has a listener to forward to. The registration pairs with the unregister
        // in onDestroy.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        Log.d(TAG, "***onCreate - registerReceiver");

    }



    @Override
    protected ActivityHeader initViews() {

        historyStatementTv = (TextView) findViewById(R.id.textViewHistoryStatementBtn);
        newStatementTv = (TextView) findViewById(R.id.textViewAddNewStatementBtn);

        // Passing this works because BaseActivity acts as the click listener; the overriding
        // onClick below handles these two ids and defers to super first.
        historyStatementTv.setOnClickListener(this);
        newStatementTv.setOnClickListener(this);

        ActivityHeader header = new ActivityHeader(false,
                getResources().getString(R.string.STATEMENT_TITLE),  "", "");

        return header;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The simple class name is passed as the caller extra to both screens started below.
        String simpleName = this.getClass().getSimpleName();
        switch (id)
        {
            case R.id.textViewHistoryStatementBtn:
            {
                // create the statement again so the history starts from a fresh object each time
                Statement.current = new Statement();
                Intent historyPage = new Intent(this, CaiImpactsPicturesActivity.class);
                historyPage.putExtra("caller", simpleName);
                // Only the history path sets viewMode. It is started with startActivity, unlike
                // the new-statement path, which asks for a result.
                historyPage.putExtra("viewMode", true);
                startActivity(historyPage);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            }
            case R.id.textViewAddNewStatementBtn:
            {
                // Replacing Statement.current drops any statement left in progress from an earlier
                // visit before the new flow starts.
                Statement.current = new Statement();
                Intent i = new Intent(this, CaiPicturesMainActivity.class);
                i.putExtra("caller", simpleName);
                // Started with request code 0. onActivityResult only logs, so whatever the screen
                // returns is ignored here.
                startActivityForResult(i, 0);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            }

        }
    }


    // set coresponding menu item as selected (OnCheckChosenSideMenuItem implementation)
    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType()
    {
        return SideMenuViewModelImp.CAI;
    }

    @Override
    protected void onRightOptionMenuClick()
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "***onActivityResult");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "***onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate. Because it is undone only here, the
        // receiver also stays active while the activity is stopped.
        this.unregisterReceiver(networkStateReceiver);
        Log.d(TAG, "***onDestroy - unregisterReceiver");
    }

    /**
     * Both connectivity callbacks are empty, so network changes have no effect on this screen.
     */
    @Override
    public void networkAvailable() {

    }

    @Override
    public void networkUnavailable() {

    }
}
