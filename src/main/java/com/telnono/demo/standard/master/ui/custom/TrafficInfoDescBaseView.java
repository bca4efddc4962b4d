/*
 * Shared base for the traffic legend views, holding two pixel insets that subclasses add together
 * to narrow their bars by 16 px on each side.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TrafficInfoDescBaseView extends View {

	protected int strokeWidth = 8;
    protected int lineCircleDiff = 8;
	
	public TrafficInfoDescBaseView(Context context) {
		super(context);
	}
	
	public TrafficInfoDescBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
