/*
 * Shows every blood bank model as the same search card in a RecyclerView. On each bind, the card's
 * address text gets a click listener that opens MapActivityDisTime. The origin comes from
 * NewDashboard's static coordinates and the destination from the row's model.
 */
package com.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.BloodBankListModel;
import com.AlmeTo.MapActivityDisTime;
import com.AlmeTo.NewDashboard;
import com.lanrania.bloodcell.R;

import java.util.List;

public class BloodBankAdapter extends RecyclerView.Adapter<BloodBankAdapter.MyViewHolder> {

    Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list, read on every count and bind, so changes show after the caller notifies
     * the adapter.
     */
    private List<BloodBankListModel> objectList;

    public BloodBankAdapter(Context context, List<BloodBankListModel> objectList) {
        inflater = LayoutInflater.from(context);
        this.objectList = objectList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is one view type, so every row inflates custom_bloodbank_search.
        View view = inflater.inflate(R.layout.custom_bloodbank_search, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return objectList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final BloodBankListModel current = objectList.get(position);
        // A new listener replaces the old one on every bind, so a recycled holder opens the map
        // for the item it now shows. current is final so the anonymous class can capture it.
        holder.txt_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MapActivityDisTime.class);
                // The origin is read from NewDashboard's static fields when the click happens, not
                // when the row is bound.
                intent.putExtra("OriginLatt", NewDashboard.lattiresult);
                intent.putExtra("OriginLong", NewDashboard.longiresult);
                // The destination coordinates and the bank name come from the model bound to this
                // row.
                intent.putExtra("destinLat", current.getLat());
                intent.putExtra("destinLong", current.getLongt());
                intent.putExtra("bank", current.getBankName());
                context.startActivity(intent);
            }
        });

        holder.setData(current, position);

    }

    /**
     * Looks up the six card TextViews once per inflated view, so binds only set their text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private BloodBankListModel currentObject;
        private int position;
        private TextView txt_distance, txt_bBCategory, txt_address, txt_contact, txt_email, txt_bBName;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_distance = itemView.findViewById(R.id.txt_distance);
            txt_bBCategory = itemView.findViewById(R.id.txt_bBCategory);
            txt_address = itemView.findViewById(R.id.txt_address);
            txt_contact = itemView.findViewById(R.id.txt_contact);
            txt_email = itemView.findViewById(R.id.txt_email);
            txt_bBName = itemView.findViewById(R.id.txt_bBName);
        }

        /**
         * Fills the card's six fields and keeps the position and model on the holder.
         */
        public void setData(final BloodBankListModel currentObject, final int position) {
            txt_distance.setText(currentObject.getDistance());
            txt_bBCategory.setText(currentObject.getCategory());
            txt_address.setText(currentObject.getAddress());
            txt_contact.setText(currentObject.getContact());
            txt_email.setText(currentObject.getEmail());
            txt_bBName.setText(currentObject.getBankName());

            this.position = position;
            this.currentObject = currentObject;
        }
    }
}
