/*
 * Binds a list of InfoItem entries to RecyclerView rows built from
 * info_expandable_recycler_view_item. Each row has an icon, a title and a subtitle, and its
 * description body opens or closes when the row's box is tapped. onCreateViewHolder only inflates
 * the row, and the holder looks up the child views once. onBindViewHolder fills the texts and the
 * image, then puts the row back in its closed state and attaches the toggle.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.info.InfoItem;

import java.util.ArrayList;

public class AdapterInfoExpandableRecyclerView extends RecyclerView.Adapter<AdapterInfoExpandableRecyclerView.ViewHolder> {

    private ArrayList<InfoItem> infoDetails;
    private Context context;

    /**
     * The list is kept as passed, not copied. Changes the caller makes to it show only after the
     * adapter is notified.
     */
    public AdapterInfoExpandableRecyclerView(ArrayList<InfoItem> infoDetails, Context context) {
        this.infoDetails = infoDetails;
        this.context = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.info_expandable_recycler_view_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Each bind reads the item at the same position four times, once for each view it fills.
        holder.ivDetail.setImageResource(infoDetails.get(position).getImageResource());
        holder.infoTitle.setText(infoDetails.get(position).getTitle());
        holder.infoSubTitle.setText(infoDetails.get(position).getSubTitle());
        holder.infoText.setText(infoDetails.get(position).getDescription());
        // The arrow rotation and the hidden body are reset before the listener is attached. A
        // reused holder would otherwise keep the open state of the item it showed before.
        holder.ivArrow.setRotation(90);
        holder.serviceBody.setVisibility(View.GONE);
        // A new listener is set on every bind and replaces the one from the holder's earlier item.
        // It changes only this holder's own arrow and body.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expanded state is not stored per item. It is whatever visibility the
                // holder's body has, and every bind closes it again. An open body shows the arrow
                // at 270 degrees, a closed one at 90.
                if (holder.serviceBody.getVisibility() == View.GONE){
                    holder.ivArrow.setRotation(270);
                    holder.serviceBody.setVisibility(View.VISIBLE);
                } else
                {
                    holder.ivArrow.setRotation(90);
                    holder.serviceBody.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // size() is called directly, so the list given to the constructor must not be null.
        return infoDetails.size();
    }

    /**
     * serviceBox is the tap target and serviceBody is the part that is shown or hidden.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView ivDetail;
        TextView infoTitle, infoSubTitle, infoText;
        ImageView ivArrow;
        LinearLayout serviceBody;
        ConstraintLayout container;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivDetail = itemView.findViewById(R.id.iconInfoDetail);
            infoTitle = itemView.findViewById(R.id.infoTitle);
            infoSubTitle = itemView.findViewById(R.id.infoSubTitle);
            ivArrow = itemView.findViewById(R.id.arrow);
            infoText = itemView.findViewById(R.id.infoText);
            serviceBody = itemView.findViewById(R.id.serviceBody);
            container = itemView.findViewById(R.id.serviceBox);
        }
    }


}
