/*
 * Fills ListView rows from DataModel items, each row showing ten blood group values in the
 * row_item layout. Each new view's TextViews are cached in a ViewHolder stored as the view's tag,
 * so recycled views skip the lookups. Every getView call also animates the row: up from the bottom
 * when the position is past the previous call's position, down from the top otherwise.
 */
package com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Model.DataModel;
import com.lanrania.bloodcell.R;

import java.util.ArrayList;

public class InfoWindowAdapter extends ArrayAdapter<DataModel> {
    Context mContext;
    /**
     * The same list handed to ArrayAdapter. getView reads items through getItem instead.
     */
    private ArrayList<DataModel> dataSet;
    /**
     * Per-view cache of the ten value fields, kept in the view's tag.
     */
    private static class ViewHolder {
        TextView txt_ValueAPos;
        TextView txt_ValueANeg;
        TextView txt_ValueBPos;
        TextView txt_ValueBNeg;
        TextView txt_ValueABPos;
        TextView txt_ValueABNeg;
        TextView txt_ValueOPos;
        TextView txt_ValueONeg;
        TextView txt_ValueRHPos;
        TextView txt_ValueRHNeg;

    }
    /**
     * Position from the previous getView call, used to choose the animation direction.
     */
    private int lastPosition = -1;
    public InfoWindowAdapter(Context context, ArrayList<DataModel> data) {
        // row_item is given to ArrayAdapter as the item layout, and getView also inflates it
        // itself.
        super(context, R.layout.row_item, data);
        this.dataSet = data;
        this.mContext=context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        DataModel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // Only a view created here gets a new ViewHolder and tag. A reused view must have come
        // from this method so that its tag holds one.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_item, parent, false);

            viewHolder.txt_ValueAPos = convertView.findViewById(R.id.txt_ValueAPos);
            viewHolder.txt_ValueANeg = convertView.findViewById(R.id.txt_ValueANeg);
            viewHolder. txt_ValueBPos = convertView.findViewById(R.id.txt_ValueBPos);
            viewHolder. txt_ValueBNeg = convertView.findViewById(R.id.txt_ValueBNeg);
            viewHolder.txt_ValueABPos = convertView.findViewById(R.id.txt_ValueABPos);
            viewHolder. txt_ValueABNeg = convertView.findViewById(R.id.txt_ValueABNeg);
            viewHolder.txt_ValueOPos = convertView.findViewById(R.id.txt_ValueOPos);
            viewHolder. txt_ValueONeg = convertView.findViewById(R.id.txt_ValueONeg);
            viewHolder. txt_ValueRHPos = convertView.findViewById(R.id.txt_ValueRHPos);
            viewHolder. txt_ValueRHNeg = convertView.findViewById(R.id.txt_ValueRHNeg);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            // Reuses the cached lookups from when this view was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        // Moving forward, such as from 4 to 5, plays up_from_bottom. Going back from 4 to 3, or
        // drawing position 4 again, plays down_from_top.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        result.startAnimation(animation);
        // Updated on every call, so the next call compares against this position.
        lastPosition = position;

        // All ten values are set on every call, so a recycled row never keeps values from its
        // previous item.
        viewHolder.txt_ValueAPos.setText(dataModel.getBg_aPos());
        viewHolder.txt_ValueANeg.setText(dataModel.getBg_aNeg());
        viewHolder.txt_ValueBPos.setText(dataModel.getBg_bPos());
        viewHolder.txt_ValueBNeg.setText(dataModel.getBg_bNeg());
        viewHolder.txt_ValueABPos.setText(dataModel.getBg_abPos());
        viewHolder.txt_ValueABNeg.setText(dataModel.getBg_abNeg());
        viewHolder.txt_ValueOPos.setText(dataModel.getBg_oPos());
        viewHolder.txt_ValueONeg.setText(dataModel.getBg_oNeg());
        viewHolder.txt_ValueRHPos.setText(dataModel.getBg_rhPos());
        viewHolder.txt_ValueRHNeg.setText(dataModel.getBg_rhNeg());



        // Return the completed view to render on screen
        return convertView;
    }
}
