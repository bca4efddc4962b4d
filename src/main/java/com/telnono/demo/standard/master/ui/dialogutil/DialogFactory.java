/*
 * Keeps one shared ProgressDialog behind static methods, so each new progress dialog replaces any
 * earlier one and a single call removes it.
 */
package com.telnono.demo.standard.master.ui.dialogutil;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogFactory
{
	private static DialogFactory instance;
	
	private ProgressDialog progressDialog;
	

	
	/**
	 * The constructor publishes itself as instance, so a bare new DialogFactory() creates the
	 * singleton.
	 */
	private DialogFactory()
	{
		instance = this;
	}
	
	public static void showProgressDialog(Activity context)
	{
		try
		{
			if(instance == null)
			{
				new DialogFactory();
			}
			if(instance.progressDialog != null)
			{
				instance.progressDialog.dismiss();
			}
			instance.progressDialog = new ProgressDialog(context);
			instance.progressDialog.show();
		}
		catch(Exception e)
		{
			System.out.println("####### Eccezione e="+e);
		}
		
	}
	
	
	public static void dismissProgressDialog()
	{
		if(instance == null)
		{
			new DialogFactory();
		}
		if(instance.progressDialog!=null && instance.progressDialog.isShowing())
			try
			{
				instance.progressDialog.dismiss();
			}
			catch(Exception e) {}
		// The reference is cleared even when the dialog was not showing, so the next show starts
		// fresh.
		instance.progressDialog = null;
	}
}
