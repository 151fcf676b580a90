/*
 * Lists blood banks with their stock of each blood group, or the status messages when the stock
 * list is empty. Row count, row kind and paging work together: getItemCount chooses the list,
 * getItemViewType maps "stock" rows to stock cards and other rows to loading rows, and
 * onBindViewHolder requests more data once at the last row until notifyDataChanged clears
 * isLoading. A stock card is filled only when its status is "3", first by sorting the groups into
 * a not-available string and an available string, then by appending a coloured label for each
 * group to one of two text views.
 */
package com.Adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.StockAvailModel;
import com.Model.StockStatusModel;
import com.lanrania.bloodcell.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StockAvailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<StockAvailModel> objectList;
    private List<StockStatusModel> stockObj;

    private LayoutInflater inflater;
    /**
     * Highest position animated so far; starting at -1 lets position 0 slide in too.
     */
    private int lastPosition = -1;
    Context context;
    public final int TYPE_STOCK = 0;
    public final int TYPE_LOAD = 1;
    public final int TYPE_HIDE = 2;
    /**
     * isLoading blocks repeat load requests while one is pending, and isMoreDataAvailable lets the
     * caller stop paging.
     */
    boolean isLoading = false, isMoreDataAvailable = true;
    boolean isBloodGroupVisible = true;
    OnLoadMoreListener loadMoreListener;

    //pass parameters to constructor---------------

    public StockAvailAdapter(Context context, List<StockAvailModel> objectList, List<StockStatusModel> stockObj) {
        inflater = LayoutInflater.from(context);
        this.objectList = objectList;
        this.stockObj = stockObj;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_STOCK:
                return new StockHolder(inflater.inflate(R.layout.custom_stock_available, viewGroup, false));
            case TYPE_LOAD:
                return new LoadHolder(inflater.inflate(R.layout.row_load, viewGroup, false));
            case TYPE_HIDE:
                return new NoStockHolder(inflater.inflate(R.layout.custom_no_camp, viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        // Example: with 8 rows, binding position 7 meets i >= 7, sets isLoading and calls
        // onLoadMore once; later binds skip this until notifyDataChanged resets the flag.
        if ((i >= getItemCount() - 1) && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        if (viewHolder instanceof StockHolder) {
            StockHolder stockHolder = (StockHolder) viewHolder;
            stockHolder.bindData(objectList.get(i));
            // Only stock cards are animated; message and loading rows appear without it.
            setAnimation(viewHolder.itemView, i);
        }
        if (viewHolder instanceof NoStockHolder) {
            NoStockHolder noStockHolder = (NoStockHolder) viewHolder;
            // stockObj is read at the same position, which lines up because getItemCount counts
            // stockObj whenever objectList is empty.
            noStockHolder.bindDataOther(stockObj.get(i));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty stock list makes every row a message row; otherwise the row's type string
        // decides, with "stock" giving a stock card and anything else a loading row.
        if (objectList == null || objectList.isEmpty() || objectList.size() == 0) {
            return TYPE_HIDE;
        } else {
            if (objectList.get(position).type.equals("stock")) {
                return TYPE_STOCK;
            } else {
                return TYPE_LOAD;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: objectList empty and stockObj holding one message gives a count of 1, shown as
        // a single message row.
        List<?> listToUse = objectList.size() > 0 ? objectList : stockObj;
        return listToUse.size();
    }

    static class StockHolder extends RecyclerView.ViewHolder {
        private TextView txt_distance, txt_bBCategory, txt_address, txt_contact, txt_email, txt_bBName, txt_bg_ntAvail, txt_bg_Avail;
        /**
         * Working strings that collect comma-separated group names during one bind; each starts as
         * a single space and is set back to it at the end of the bind, so a recycled holder does
         * not carry the previous row's groups into the next one.
         */
        String bg_avail = " ", bg_notAvail = " ";
        /**
         * Copies of the finished strings from the most recent bind, kept after the working strings
         * are reset.
         */
        String current_bg_avail, current_bg_notAvail;
        private int position;
        private CardView cv_bgAvail, cv_bgNotAvail;
        /** The colours are read through the row's own context. */
        private final Context context;

        public StockHolder(@NonNull View view) {
            super(view);
            context = view.getContext();
            txt_distance = view.findViewById(R.id.txt_distance);
            txt_bBCategory = view.findViewById(R.id.txt_bBCategory);
            txt_address = view.findViewById(R.id.txt_address);
            txt_contact = view.findViewById(R.id.txt_contact);
            txt_email = view.findViewById(R.id.txt_email);
            txt_bBName = view.findViewById(R.id.txt_bBName);
            txt_bg_ntAvail = view.findViewById(R.id.txt_bg_ntAvail);
            txt_bg_Avail = view.findViewById(R.id.txt_bg_Avail);
            cv_bgAvail = view.findViewById(R.id.cv_bgAvail);
            cv_bgNotAvail = view.findViewById(R.id.cv_bgNotAvail);
        }

        /**
         * Fills the card only for status "3"; for any other status the views keep whatever they
         * showed before. Each group count is a string: "0" puts the group in the not-available
         * list, any other non-empty value puts it in the available list, and an empty string puts
         * it in neither.
         */
        void bindData(final StockAvailModel stockModel) {
            Log.e("stockadap", "stockModel.getStatus() " + stockModel.getStatus().toString());
            if (stockModel.getStatus().toString().equals("3")) {
                txt_distance.setText(stockModel.getDistance());
                txt_bBCategory.setText(stockModel.getCategory());
                txt_address.setText(stockModel.getAddress());
                txt_contact.setText(stockModel.getContact());
                txt_email.setText(stockModel.getEmail());
                txt_bBName.setText(stockModel.getBankName());
                Log.d("stock", "stockModel.getBg_aPos() " + stockModel.getBg_aPos());
                Log.d("stock", "stockModel.getBg_aNeg() " + stockModel.getBg_aNeg());
                Log.d("stock", "stockModel.getBg_bPos() " + stockModel.getBg_bPos());
                Log.d("stock", "stockModel.getBg_bNeg() " + stockModel.getBg_bNeg());
                Log.d("stock", "stockModel.getBg_abPos() " + stockModel.getBg_abPos());
                Log.d("stock", "stockModel.getBg_abNeg() " + stockModel.getBg_abNeg());
                Log.d("stock", "stockModel.getBg_oPos() " + stockModel.getBg_oPos());
                Log.d("stock", "stockModel.getBg_oNeg() " + stockModel.getBg_oNeg());

                // Example: aPos "0", aNeg "2" and bPos "" leave bg_notAvail as "A+ve, " and
                // bg_avail as " A-ve, ", with B+ve in neither list. The first group assigns rather
                // than appends, so it replaces the starting space.
                if (stockModel.getBg_aPos().equals("0") && !stockModel.getBg_aPos().isEmpty()) {
                    bg_notAvail = "A+ve, ";
                } else if (!stockModel.getBg_aPos().equals("0") && !stockModel.getBg_aPos().isEmpty()) {
                    bg_avail = "A+ve, ";

                }
                if (stockModel.getBg_aNeg().equals("0") && !stockModel.getBg_aNeg().isEmpty()) {
                    bg_notAvail = bg_notAvail + "A-ve, ";
                } else if (!stockModel.getBg_aNeg().equals("0") && !stockModel.getBg_aNeg().isEmpty()) {
                    bg_avail = bg_avail + "A-ve, ";

                }
                if (stockModel.getBg_bPos().equals("0") && !stockModel.getBg_bPos().isEmpty()) {
                    bg_notAvail = bg_notAvail + "B+ve, ";
                } else if (!stockModel.getBg_bPos().equals("0") && !stockModel.getBg_bPos().isEmpty()) {
                    bg_avail = bg_avail + "B+ve, ";

                }
                Log.d("stock", "bg_notAvail after b+ve:" + bg_notAvail);
                Log.d("stock", "bg_avail " + bg_avail);
                if (stockModel.getBg_bNeg().equals("0") && !stockModel.getBg_bNeg().isEmpty()) {
                    bg_notAvail = bg_notAvail + "B-ve, ";
                } else if (!stockModel.getBg_bNeg().equals("0") && !stockModel.getBg_bNeg().isEmpty()) {
                    bg_avail = bg_avail + "B-ve, ";

                }
                Log.d("stock", "bg_notAvail b-ve" + bg_notAvail);
                Log.d("stock", "bg_avail " + bg_avail);
                if (stockModel.getBg_abPos().equals("0") && !stockModel.getBg_abPos().isEmpty()) {
                    bg_notAvail = bg_notAvail + "AB+ve, ";
                } else if (!stockModel.getBg_abPos().equals("0") && !stockModel.getBg_abPos().isEmpty()) {
                    bg_avail = bg_avail + "AB+ve, ";

                }
                if (stockModel.getBg_abNeg().equals("0") && !stockModel.getBg_abNeg().isEmpty()) {
                    bg_notAvail = bg_notAvail + "AB-ve, ";
                } else if (!stockModel.getBg_abNeg().equals("0") && !stockModel.getBg_abNeg().isEmpty()) {
                    bg_avail = bg_avail + "AB-ve, ";

                }
                if (stockModel.getBg_oPos().equals("0") && !stockModel.getBg_oPos().isEmpty()) {
                    bg_notAvail = bg_notAvail + "O+ve, ";
                } else if (!stockModel.getBg_oPos().equals("0") && !stockModel.getBg_oPos().isEmpty()) {
                    bg_avail = bg_avail + "O+ve, ";

                }
                if (stockModel.getBg_oNeg().equals("0") && !stockModel.getBg_oNeg().isEmpty()) {
                    bg_notAvail = bg_notAvail + "O-ve, ";
                } else if (!stockModel.getBg_oNeg().equals("0") && !stockModel.getBg_oNeg().isEmpty()) {
                    bg_avail = bg_avail + "O-ve, ";

                }
                if (stockModel.getBg_rhPos().equals("0") && !stockModel.getBg_rhPos().isEmpty()) {
                    bg_notAvail = bg_notAvail + "RH+ve, ";
                } else if (!stockModel.getBg_rhPos().equals("0") && !stockModel.getBg_rhPos().isEmpty()) {
                    bg_avail = bg_avail + "RH+ve, ";

                }
                if (stockModel.getBg_rhNeg().equals("0") && !stockModel.getBg_rhNeg().isEmpty()) {
                    bg_notAvail = bg_notAvail + "RH-ve ";
                } else if (!stockModel.getBg_rhNeg().equals("0") && !stockModel.getBg_rhNeg().isEmpty()) {
                    bg_avail = bg_avail + "RH-ve, ";

                }
                Log.d("stock", "bg_notAvail " + bg_notAvail);
                Log.d("stock", "bg_avail " + bg_avail);

                // Fixed labels drawn into the two views; each label's colour depends only on its
                // group letter, not on whether the group is available.
                SpannableString bg_a_pos = new SpannableString("A+ve ,");
                SpannableString bg_a_neg = new SpannableString("A-ve ,");
                SpannableString bg_b_pos = new SpannableString("B+ve ,");
                SpannableString bg_b_neg = new SpannableString("B-ve ,");
                SpannableString bg_o_pos = new SpannableString("O+ve ,");
                SpannableString bg_o_neg = new SpannableString("O-ve ,");
                SpannableString bg_ab_pos = new SpannableString("AB+ve ,");
                SpannableString bg_ab_neg = new SpannableString("AB-ve ,");
                SpannableString bg_rh_pos = new SpannableString("RH+ve ,");
                SpannableString bg_rh_neg = new SpannableString("RH-ve");
                SpannableString bg_avail1 = new SpannableString("");
                // Both views are cleared first because append adds to whatever a recycled holder
                // was showing.
                txt_bg_ntAvail.setText(" ");
                txt_bg_Avail.setText(" ");
                // Each group goes to the not-available view when its name is found in bg_notAvail
                // and to the available view otherwise, which includes a group whose count was
                // empty. A plain contains works for A+ve because no other group name holds that
                // text.
                if (bg_notAvail.contains("A+ve")) {

                    bg_a_pos.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_A)), 0, bg_a_pos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_bg_ntAvail.append(bg_a_pos);
                } else {
                    bg_a_pos.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_A)), 0, bg_a_pos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_bg_Avail.append(bg_a_pos);
                }

                if (bg_notAvail.contains("A-ve")) {

                    bg_a_neg.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_A)), 0, bg_a_neg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_bg_ntAvail.append(bg_a_neg);
                } else {
                    bg_a_neg.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_A)), 0, bg_a_neg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_bg_Avail.append(bg_a_neg);
                }

                // A plain contains would also match "B+ve" inside "AB+ve"; the word-boundary test
                // does not. Example: for bg_notAvail " AB+ve, " contains gives true, but
                // isContainExactWord gives false because A and B are both word characters, so no
                // boundary lies between them.
                boolean isBpos = isContainExactWord(bg_notAvail, "B+ve");
                Log.d("stock", "isBpos " + isBpos);
                if (isBpos) {
                    bg_b_pos.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_B)), 0, bg_b_pos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_bg_ntAvail.append(bg_b_pos);
                } else {
                    bg_b_pos.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_B)), 0, bg_b_pos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_bg_Avail.append(bg_b_pos);
                }

                boolean isBneg = isContainExactWord(bg_notAvail, "B-ve");
                Log.d("stock", "isBpos " + isBneg);
                if (isBneg) {

                    bg_b_neg.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_B)), 0, bg_b_neg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_bg_ntAvail.append(bg_b_neg);
                } else {

                    bg_b_neg.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_B)), 0, bg_b_neg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_bg_Avail.append(bg_b_neg);
                }
                // The O and AB names occur inside no other group name, so contains is enough for
                // them.
                if (bg_notAvail.contains("O+ve")) {

                    bg_o_pos.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_O)), 0, bg_o_pos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_bg_ntAvail.append(bg_o_pos);
                } else {
                    bg_o_pos.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_O)), 0, bg_o_pos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_bg_Avail.append(bg_o_pos);
                }
                if (bg_notAvail.contains("O-ve")) {

                    bg_o_neg.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_O)), 0, bg_o_neg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_bg_ntAvail.append(bg_o_neg);
                } else {
                    bg_o_neg.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_O)), 0, bg_o_neg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_bg_Avail.append(bg_o_neg);
                }
                if (bg_notAvail.contains("AB+ve")) {

                    bg_ab_pos.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_AB)), 0, bg_ab_pos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_bg_ntAvail.append(bg_ab_pos);
                } else {
                    bg_ab_pos.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_AB)), 0, bg_ab_pos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_bg_Avail.append(bg_ab_pos);
                }
                if (bg_notAvail.contains("AB-ve")) {

                    bg_ab_neg.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_AB)), 0, bg_ab_neg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_bg_ntAvail.append(bg_ab_neg);
                } else {
                    bg_ab_neg.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.bg_AB)), 0, bg_ab_neg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_bg_Avail.append(bg_ab_neg);
                }


                // The finished strings are kept, and the working ones are then reset, so that the
                // next bind on this holder starts from a single space.
                current_bg_notAvail = bg_notAvail;
                current_bg_avail = bg_avail;
                bg_avail = " ";
                bg_notAvail = " ";

            }
        }
    }


    // the word is matched literally, so "+" in a blood group is not a regex quantifier
    private static boolean isContainExactWord(String content, String containsWord) {
        // Each \b requires a switch between word and non-word characters. Because every group name
        // starts with a letter and ends with e, a preceding space or start of text and a following
        // comma, space or end of text supply both boundaries. Example: " B+ve, " matches, while "
        // AB+ve, " does not.
        String pattern = "\\b" + Pattern.quote(containsWord) + "\\b";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(content);
        return m.find();
    }

    /**
     * Message row that shows the text of one status entry in the custom_no_camp layout.
     */
    static class NoStockHolder extends RecyclerView.ViewHolder {
        TextView txt_noCamp;

        public NoStockHolder(@NonNull View view) {
            super(view);
            txt_noCamp = view.findViewById(R.id.txt_noCamp);
        }

        void bindDataOther(StockStatusModel stockStatusModel) {
            txt_noCamp.setText(stockStatusModel.getMsg());
        }
    }

    /**
     * Holds the loading row; onBindViewHolder binds nothing into it.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(@NonNull View view) {
            super(view);
        }
    }

    /**
     * Passing false stops further onLoadMore calls, whatever position is bound.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Refreshes every row and clears isLoading so the next bind of the last row can ask for
     * another page.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only positions past the highest one animated so far slide in, so scrolling back up shows
        // cards without animation.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
