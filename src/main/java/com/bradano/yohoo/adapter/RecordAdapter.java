/*
 * Binds a list of JsonRecord entries to record rows in a RecyclerView, and each row has four text
 * fields. The flag given to the constructor picks one of three display modes in onBindViewHolder.
 * Mode 1 shows money changes with the remaining balance, mode 2 shows peach changes with the
 * remaining count, and mode 3 shows a user's name, formatted confirm time, phone and an amount.
 * The list is kept by reference and not copied, so a caller that changes it must notify the
 * adapter.
 */
package com.bradano.yohoo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.json.JsonRecord;
import com.bradano.yohoo.util.SystemUtil;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordHolder> {

    private List<JsonRecord> list;
    private LayoutInflater mInflater;
    /**
     * Display mode, 1, 2 or 3; any other value sets only the remark and add time on each row and
     * leaves the other two fields as the recycled holder had them.
     */
    private int flag;

    public RecordAdapter(Context context, List<JsonRecord> list, int flag) {
        this.list = list;
        this.flag = flag;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.viewholder_record,parent,false);
        return new RecordHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position) {
        final JsonRecord record = list.get(position);
        holder.tvType.setText(record.remark);
        holder.tvDate.setText(record.add_time);
        // A moneypn of exactly "1" marks an increase and gets a plus sign; any other value gets a
        // minus. moneypn must be non-null because equals is called on it.
        if (flag==1){
            holder.tvLeast.setText("余额："+record.remainmoney);
            if (record.moneypn.equals("1")){
                holder.tvNum.setText("+"+record.money);
            }else {
                holder.tvNum.setText("-"+record.money);
            }
        }else if (flag==2){
            holder.tvLeast.setText("剩余个数："+record.remainpeach);
            // Same sign rule as the money mode, read from peachpn; for example peachpn "1" and
            // peach "5" show "+5".
            if (record.peachpn.equals("1")){
                holder.tvNum.setText("+"+record.peach);
            }else {
                holder.tvNum.setText("-"+record.peach);
            }
        }else if (flag==3){
            // Mode 3 overwrites the type and date set above, using the user name and the confirm
            // time passed through SystemUtil.getTimeStr.
            holder.tvType.setText(record.user_name);
            holder.tvDate.setText(SystemUtil.getTimeStr(record.confirm_time));
            holder.tvLeast.setText(record.phone);
            holder.tvNum.setText("+"+record.omoney);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the four text views, looked up once when the row is inflated so that binding does no
     * view searches.
     */
    class RecordHolder extends RecyclerView.ViewHolder{

        public TextView tvType;
        public TextView tvDate;
        public TextView tvLeast;
        public TextView tvNum;

        public RecordHolder(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.holder_record_type);
            tvDate = (TextView) itemView.findViewById(R.id.holder_record_date);
            tvLeast = (TextView) itemView.findViewById(R.id.holder_record_least);
            tvNum = (TextView) itemView.findViewById(R.id.holder_record_num);
        }
    }
}
