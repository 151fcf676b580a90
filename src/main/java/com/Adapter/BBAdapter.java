/*
 * Shows a list of blood bank cards in a RecyclerView with a loading row at the end, and asks the
 * caller for more data when the last row is bound. getItemViewType picks the card layout for
 * models whose type is "bb" and the loading layout for any other type. A bind of the last position
 * calls OnLoadMoreListener once, and isLoading blocks further calls until the caller appends to
 * the same list and calls notifyDataChanged. setMoreDataAvailable(false) stops all later requests.
 */
package com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.BloodBankListModel;
import com.lanrania.bloodcell.R;

import java.util.List;

public class BBAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for models whose type field equals "bb".
     */
    public final int TYPE_MOVIE = 0;
    /**
     * View type for every other model, drawn as the row_load layout.
     */
    public final int TYPE_LOAD = 1;
    Context context;
    OnLoadMoreListener loadMoreListener;
    /**
     * The caller's list is kept by reference, so items the caller appends show up after
     * notifyDataChanged.
     */
    List<BloodBankListModel> movies;
    /**
     * isLoading is true from a load-more request until notifyDataChanged; isMoreDataAvailable is
     * cleared only through setMoreDataAvailable.
     */
    boolean isLoading = false, isMoreDataAvailable = true;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public BBAdapter(Context context, List<BloodBankListModel> movies) {
        this.context = context;
        this.movies = movies;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Any viewType other than TYPE_MOVIE, which here can only be TYPE_LOAD, gets the loading
        // row.
        if (viewType == TYPE_MOVIE) {
            return new MovieHolder(layoutInflater.inflate(R.layout.custom_bloodbank_search, parent, false));
        } else {
            return new LoadHolder(layoutInflater.inflate(R.layout.row_load, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Fires on the last position, for example position 9 of 10 items. isLoading is set before
        // the callback so that binding the last row again before new data arrives does not send a
        // second request.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Loading rows have nothing to bind and keep their inflated content.
        if (getItemViewType(position) == TYPE_MOVIE) {
            ((MovieHolder) holder).bindData(movies.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // type must be non-null, because equals is called on it.
        return (movies.get(position).type.equals("bb")) ? TYPE_MOVIE : TYPE_LOAD;
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }


    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        // Clearing isLoading after the refresh lets the next bind of the last row request again.
        // If the caller never calls this, onLoadMore fires only once.
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    static class MovieHolder extends RecyclerView.ViewHolder {

        private BloodBankListModel currentObject;
        private int position;
        private TextView txt_distance, txt_bBCategory, txt_address, txt_contact, txt_email, txt_bBName;

        public MovieHolder(View view) {
            super(view);
            txt_distance = view.findViewById(R.id.txt_distance);
            txt_bBCategory = view.findViewById(R.id.txt_bBCategory);
            txt_address = view.findViewById(R.id.txt_address);
            txt_contact = view.findViewById(R.id.txt_contact);
            txt_email = view.findViewById(R.id.txt_email);
            txt_bBName = view.findViewById(R.id.txt_bBName);
        }

        /**
         * Copies six text fields of the model into the card on each bind, replacing whatever a
         * recycled holder showed before.
         */
        void bindData(final BloodBankListModel currentObject) {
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

    /**
     * Has no views to look up or fill, so the row shows only its layout.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);

        }
    }
}
