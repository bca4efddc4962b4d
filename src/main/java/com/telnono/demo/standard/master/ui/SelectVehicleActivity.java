package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.adapters.AdapterSelectVehicleList;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the vouchers cached in Preferences as selectable rows. Next stores the chosen voucher id
 * and restarts the app flow at the dashboard.
 */
public class SelectVehicleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	// Layout
	private ListView                                                 selectVehicleListView;
	
    protected AdapterSelectVehicleList							adapter;
    protected Vouchers											vouchersApiResponse;
    private List<AdapterSelectVehicleList.ListItemSelectVehicle>		vouchers;
    protected String											selectedVoucherId;
    protected boolean isFromSettings;
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_select_vehicle);		
		DateUtil.addActivity(this);
		
		initData();
	}
	
	@Override
	protected ActivityHeader initViews() 
	{
		// init List
		selectVehicleListView = (ListView) findViewById(R.id.listViewSelectVehicle);
		selectVehicleListView.setOnItemClickListener(this);
		
		// init Navigation bar
		return new ActivityHeader(true, getResources().getString(R.string.SELECT_VOUCHER_TITLE), "", getResources().getString(R.string.BUTTON_NEXT));
	}
	
	@Override
	protected void onRightOptionMenuClick() 
	{
		// With exactly one voucher, its id is taken straight from the response and
		// selectedVoucherId is not used. Any other count, including zero, uses selectedVoucherId,
		// which may still be null.
		if(vouchersApiResponse.vouchers.length == 1)
		{
			Preferences.setVoucherId(vouchersApiResponse.vouchers[0].voucherId);
		}
		else
		{
			Preferences.setVoucherId(selectedVoucherId);			
		}
		
		// reset the freeze alert status
		Preferences.setHideFreezeAlertKey(false);
		Preferences.setFreezeCountKey(0);		
		
		// The flags empty the task, so Back from the dashboard cannot return to this screen.
		Intent intent = new Intent(this, DashboardDrillDownActivity.class);
		
		// CLEAR all activities and START over 
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		startActivity(intent);
		finish();
	}

	protected void initData() 
	{
		vouchersApiResponse  = Preferences.getVouchersResponse();		
		vouchers		     = new ArrayList<AdapterSelectVehicleList.ListItemSelectVehicle>();
        
        // build adapter
		adapter = new AdapterSelectVehicleList(this, vouchers);
		selectVehicleListView.setAdapter(adapter);
        
		try
		{
	        // if the array is not cleared adds on top of existing children
	        vouchers.clear();

	        // get the index of the selected voucherId if any
	        int vIndex = 0;
	        
	        // vIndex stays 0 when no voucher id is stored or none matches, so the first voucher is
	        // highlighted by default.
	        if(Preferences.getVoucherId() != null)
	        {
		        for(int voi=0; voi!=vouchersApiResponse.vouchers.length; voi++)
		        {
		        	if(vouchersApiResponse.vouchers[voi].voucherId.equals(Preferences.getVoucherId()))
		        	{
		        		// trovato : este è il voucher che deve essere evidenziato
		        		vIndex = voi;
		        		break;
		        	}
		        } // for()
	        }
	        
	        // build the list items, marking the selected voucher
	        for(int vi=0; vi!=vouchersApiResponse.vouchers.length; vi++)
	        {
	        	if(vi == vIndex)
	        	{
	        		vouchers.add(new AdapterSelectVehicleList.ListItemSelectVehicle(vouchersApiResponse.vouchers[vi], true));

	        		// update the title bar
	        		updateSubtitle(vouchersApiResponse.vouchers[vi].voucherNickname);
	        	}
	        	else
	        	{
	        		vouchers.add(new AdapterSelectVehicleList.ListItemSelectVehicle(vouchersApiResponse.vouchers[vi], false));
	        	}
	        } // for()	        
	        
	        // With an empty voucher array, get(0) throws and is caught below, and Next is
	        // disabled, as there is no vehicle to choose. A missing cached response fails the same
	        // way.
	        selectedVoucherId = vouchers.get(vIndex).voucher.voucherId;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			enableRightMenu(false);
		}
		
        // This runs even after a caught failure, so the list shows whatever rows were added before
        // it.
        adapter.notifyDataSetChanged();        
	}

	@Override
	public void onClick(View v) 
	{		
		super.onClick(v);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// if the item selected is the same as chosen from the adapter do not trigger the click
		if(vouchers.get(position).selected)
		{
			return;	
		}
		else
		{
			// deselect OLD
			for(int vi=0; vi!=vouchers.size(); vi++)
			{
				// At most one row is ever selected, so the loop stops at the first selected row.
				if(vouchers.get(vi).selected)
				{
					vouchers.get(vi).selected = false;
					break;
				}
			}
			
			// select NEW
			vouchers.get(position).selected   			  = true;
	        adapter.notifyDataSetChanged();        
	        
	        // update the subtitle of the title-bar
	        try
	        {
	        	// If setting the nickname throws, the subtitle falls back to "brand model", for
	        	// example "Fiat Panda".
	        	updateSubtitle(vouchers.get(position).voucher.voucherNickname);
	        }
	        catch(Exception e)
	        {
	        	updateSubtitle(vouchers.get(position).voucher.vehicleBrand+" "+vouchers.get(position).voucher.vehicleModel);
	        }
	        
	        // Reached only when a different row is tapped, so the cached statistics are cleared
	        // only on a real change of vehicle.
	        selectedVoucherId = vouchers.get(position).voucher.voucherId;	        
	        // invalidate GlobalStatistics if the vehicle has changed 
	        CachedConstants.getInstance().clearGlobalStatistics();	        
		}	
	}
	
}
