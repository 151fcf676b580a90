/*
 * Shows a list of blood banks in a RecyclerView, or, when the bank list is empty, the messages
 * from the status list instead. getItemCount picks which list sets the row count, and
 * getItemViewType picks the row kind, which onCreateViewHolder turns into a bank card, a loading
 * row or a message row. Binding the last row asks the listener for more data once, and isLoading
 * stays true until the caller runs notifyDataChanged. Tapping a bank's address opens a map screen
 * with the dashboard's origin coordinates and the bank's own.
 */
package com.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.BBStatusModel;
import com.Model.BloodBankListModel;
import com.AlmeTo.MapActivityDisTime;
import com.AlmeTo.NewDashboard;
import com.lanrania.bloodcell.R;

import java.util.List;

public class MoviesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<BloodBankListModel> movies;
    List<BBStatusModel> bbStatus;
    /**
     * Highest position animated so far; starting at -1 lets position 0 slide in as well.
     */
    private int lastPosition = -1;
    Context context;
    public final int TYPE_MOVIE=0;
    public final int TYPE_LOAD=1;
    public final int TYPE_HIDE=2;
    /**
     * isLoading blocks repeat load requests while one is pending, and isMoreDataAvailable lets the
     * caller stop paging altogether.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;

    //pass parameters to constructor---------------
    public MoviesAdapter(Context context,List<BloodBankListModel> movies, List<BBStatusModel> bbStatus){
        this.context=context;
        this.movies=movies;
        this.bbStatus=bbStatus;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater= LayoutInflater.from(context);
        switch (viewType){
            case TYPE_MOVIE:
                return new MovieHolder(inflater.inflate(R.layout.custom_bloodbank_search, viewGroup, false));
            case TYPE_LOAD:
                return new CampAdapter.LoadHolder(inflater.inflate(R.layout.row_load,viewGroup,false));
            case TYPE_HIDE:
                return new NoBloodBankHolder(inflater.inflate(R.layout.custom_no_camp, viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Example: with 10 rows, binding position 9 meets i >= 9, sets isLoading and calls
        // onLoadMore; later binds skip this until notifyDataChanged clears the flag.
        if ((i >= getItemCount() - 1) && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        if (viewHolder instanceof MovieHolder){
            BloodBankListModel movie=movies.get(i);
            MovieHolder movieHolder = (MovieHolder) viewHolder;
            movieHolder.bindData(movies.get(i));
     // The origin is read from NewDashboard's static fields when the address is tapped, not when
     // the row is bound, while the destination comes from the bank captured in movie.
     movieHolder.txt_address.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             Intent intent = new Intent(context, MapActivityDisTime.class);
             intent.putExtra("OriginLatt", NewDashboard.lattiresult);
             intent.putExtra("OriginLong", NewDashboard.longiresult);
             intent.putExtra("destinLat", movie.getLat());
             intent.putExtra("destinLong", movie.getLongt());
             intent.putExtra("bank", movie.getBankName());
             // Lets the map screen start even when context is not an Activity.
             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             context.startActivity(intent);
         }
     });

            setAnimation(viewHolder.itemView, i);
        }
        if (viewHolder instanceof NoBloodBankHolder){
            NoBloodBankHolder noBloodBankHolder = (NoBloodBankHolder) viewHolder;
            // bbStatus is read at the same position, which lines up because getItemCount counts
            // bbStatus whenever movies is empty.
            noBloodBankHolder.bindDataOther(bbStatus.get(i));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty bank list makes every row a message row; otherwise the row's type string
        // decides, with "bb" giving a bank card and any other value a loading row.
        if (movies == null || movies.isEmpty() || movies.size() == 0) {
            return TYPE_HIDE;
        } else {
             if (movies.get(position).type.equals("bb")) {
                 return TYPE_MOVIE;
             } else {
                 return TYPE_LOAD;
             }
        }
    }


    @Override
    public int getItemCount() {
         // Example: movies empty and bbStatus holding one message gives a count of 1, which
         // getItemViewType turns into one message row.
         List<?> listToUse = movies.size() > 0 ? movies : bbStatus;
        return listToUse.size();
    }

    static class MovieHolder extends RecyclerView.ViewHolder{
        private TextView txt_distance,txt_bBCategory,txt_address,txt_contact,txt_email,txt_bBName;

        public MovieHolder(@NonNull View view) {
            super(view);
            txt_distance=view.findViewById(R.id.txt_distance);
            txt_bBCategory=view.findViewById(R.id.txt_bBCategory);
            txt_address=view.findViewById(R.id.txt_address);
            txt_contact=view.findViewById(R.id.txt_contact);
            txt_email=view.findViewById(R.id.txt_email);
            txt_bBName=view.findViewById(R.id.txt_bBName);
        }
    void bindData(BloodBankListModel bloodBankListModel){
        txt_distance.setText(bloodBankListModel.getDistance());
       txt_bBCategory.setText(bloodBankListModel.getCategory());
      txt_address.setText(bloodBankListModel.getAddress());
      txt_contact.setText(bloodBankListModel.getContact());
      txt_email.setText(bloodBankListModel.getEmail());
      txt_bBName.setText(bloodBankListModel.getBankName());
        }
    }


    static class NoBloodBankHolder extends RecyclerView.ViewHolder{
        TextView txt_noCamp;

        public NoBloodBankHolder(@NonNull View view) {
            super(view);
            txt_noCamp=view.findViewById(R.id.txt_noCamp);
        }
    void bindDataOther(BBStatusModel bbStatusModel){
        txt_noCamp.setText(bbStatusModel.getMsg());
        }
    }

    static class LoadHolder extends RecyclerView.ViewHolder{
        public LoadHolder(@NonNull View view) {
            super(view);
        }
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Refreshes every row and clears isLoading, so that the next bind of the last row can request
     * another page.
     */
    public void notifyDataChanged(){
        notifyDataSetChanged();
        isLoading = false;
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only positions past the highest one animated so far slide in, so scrolling back up shows
        // rows without animation.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

}
