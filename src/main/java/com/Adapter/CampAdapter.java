/*
 * Lists blood donation camps in a RecyclerView. When there are no camps, it shows the status
 * messages from a second list instead. While the camp list has items, each row is a camp card
 * (type "camp") or a loading row. When the camp list is empty, every row is a no-camp message
 * taken from campObj at the same position. Binding the last row asks for more through
 * OnLoadMoreListener, guarded by isLoading until notifyDataChanged. Camp cards slide in from the
 * left the first time a position beyond all earlier ones is bound, and camp dates are reformatted
 * by dateConvert.
 */
package com.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.CampModel;
import com.Model.CampStatusModel;
import com.lanrania.bloodcell.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CampAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for models whose type equals "camp".
     */
    public final int TYPE_CAMP = 0;
    /**
     * View type for any other model in a non-empty camp list.
     */
    public final int TYPE_LOAD = 1;
    /**
     * View type used for every row when the camp list is empty, backed by campObj.
     */
    public final int TYPE_HIDE = 2;
    Context context;
    OnLoadMoreListener loadMoreListener;
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
    /**
     * isLoading stops repeat requests until notifyDataChanged; isMoreDataAvailable is cleared only
     * through setMoreDataAvailable.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    private List<CampModel> objectList;
    /**
     * Status messages, read only when objectList is empty.
     */
    private List<CampStatusModel> campObj;


    public CampAdapter(Context context, List<CampModel> objectList,List<CampStatusModel> campObj) {
        inflater = LayoutInflater.from(context);
        this.objectList = objectList;
        this.campObj = campObj;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // viewType comes from getItemViewType, which returns only the three constants above.
        switch (viewType) {
            case TYPE_CAMP:
                return new CampHolder(layoutInflater.inflate(R.layout.custom_camp, parent, false));

            case TYPE_LOAD:
                return new LoadHolder(layoutInflater.inflate(R.layout.row_load, parent, false));
            case TYPE_HIDE:
                return new NoCampHolder(layoutInflater.inflate(R.layout.custom_no_camp, parent, false));

        }
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // getItemCount counts campObj when objectList is empty, so the last message row can also
        // trigger a load. For example, with 0 camps and 1 status, binding position 0 fires the
        // listener if one is set and more data is available.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Dispatch is by holder class, so camp and message rows each read from their own list at
        // this position.
        if (holder instanceof CampHolder) {
            ((CampHolder) holder).bindData(objectList.get(position));
            // Only camp cards are animated; loading and message rows are not.
            setAnimation(holder.itemView, position);

        }
        if (holder instanceof NoCampHolder) {
            ((NoCampHolder) holder).bindDataOther(campObj.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-empty camp list makes every row a camp or loading row. Only an empty list yields
        // TYPE_HIDE.
        if (objectList != null && !objectList.isEmpty() && objectList.size() != 0) {
            return (objectList.get(position).type.equals("camp")) ? TYPE_CAMP : TYPE_LOAD;

        } else {
            return TYPE_HIDE;
        }
    }

    @Override
    public int getItemCount() {
        List<?> dataList;

        // objectList must be non-null here. For example, 3 camps give 3 rows, while 0 camps and 2
        // statuses give 2 message rows.
        dataList = (objectList.size() > 0) ? objectList : campObj;

        return dataList.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }


    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        // Resets isLoading after the refresh so that reaching the end again can request the next
        // page.
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    static class CampHolder extends RecyclerView.ViewHolder {
        private TextView txt_date, txt_time, txt_bBCategory, txt_cmapName, txt_address, txt_contact, txt_email, txt_bankname;
        /**
         * Both sections sit in the camp card layout, and bindData switches between them.
         */
        LinearLayout ll_campList,ll_noCamp;
        TextView txt_noCamp;


        public CampHolder(View view) {
            super(view);

            txt_date = view.findViewById(R.id.txt_date);
            txt_time = view.findViewById(R.id.txt_time);
            txt_bBCategory = view.findViewById(R.id.txt_bBCategory);
            txt_cmapName = view.findViewById(R.id.txt_cmapName);
            txt_address = view.findViewById(R.id.txt_address);
            txt_contact = view.findViewById(R.id.txt_contact);
            txt_email = view.findViewById(R.id.txt_email);
            txt_bankname = view.findViewById(R.id.txt_bankname);
            ll_campList = view.findViewById(R.id.ll_campList);
            ll_noCamp = view.findViewById(R.id.ll_noCamp);
            txt_noCamp = view.findViewById(R.id.txt_noCamp);

        }

        void bindData(final CampModel campModel) {

            // Logs the status at error level on every bind. getStatus() must not be null, because
            // toString is called on it.
            Log.e("campAdap","campModel.getStatus() "+campModel.getStatus().toString());

                // Set on every bind, so a recycled card always shows the camp section and hides
                // the no-camp section.
                ll_campList.setVisibility(View.VISIBLE);
                ll_noCamp.setVisibility(View.GONE);

               // A "yyyy-MM-dd" date becomes day, full month name and year separated by spaces.
               // Any other text is shown as received.
               String date= dateConvert(campModel.getC_date());
                txt_date.setText(date);
                txt_time.setText(campModel.getC_time());
                txt_bBCategory.setText(campModel.getC_category());
                txt_cmapName.setText(campModel.getC_name());
                txt_address.setText(campModel.getC_addr());
                txt_contact.setText(campModel.getC_phone());
                txt_email.setText(campModel.getC_email());
                txt_bankname.setText(campModel.getC_bankName());


        }

    }

    static class NoCampHolder extends RecyclerView.ViewHolder {

        TextView txt_noCamp;

        public NoCampHolder(View view) {
            super(view);
            txt_noCamp = view.findViewById(R.id.txt_noCamp);
        }

        /**
         * Shows the message of the status entry at the same position.
         */
        void bindDataOther(final CampStatusModel other) {
            txt_noCamp.setText(other.getMsg());
        }
    }

    /**
     * Has no views to bind.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate. It is never reset,
     * so after a refresh, positions already seen do not animate again.
     */
    private int lastPosition = -1;

    private LayoutInflater inflater;

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    /**
     * Turns a "yyyy-MM-dd" string into day, full month name and year separated by spaces. The
     * month name follows the default locale. Any other string comes back unchanged.
     */
    public static String dateConvert(String oldDateString){

        String OLD_FORMAT = "yyyy-MM-dd";
        String NEW_FORMAT = "dd-MMMM-yyyy";

        String newDateString;

        // parse reads from the start of the string and fails with ParseException when no date can
        // be read there.
        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
        Date d = null;
        try {
            d = sdf.parse(oldDateString);
        } catch (ParseException e) {
            e.printStackTrace();
            // a date in another form is shown as the server sent it
            return oldDateString;
        }
        // MMMM gives the full month name in the default locale.
        sdf = new SimpleDateFormat(NEW_FORMAT);
        newDateString = sdf.format(d);

        // Turns the hyphens of NEW_FORMAT into spaces, giving "dd MMMM yyyy".
        newDateString=newDateString.replace("-"," ");
        System.out.println(newDateString);

        return newDateString;

    }
}
