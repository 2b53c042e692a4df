/*
 * Lists Referee items as rows with a name, a recommended number and a check box whose state comes
 * from each Referee's isChecked flag. One click listener, supplied through setClickListener, is
 * shared by every check box. getView writes the row position into each check box's tag so that
 * listener can tell which referee was clicked.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnerix.app.R;
import com.belnerix.app.model.Referee;

import java.util.List;

public class RefereeAdp extends BaseAdapter {

    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private Context context;
    private List<Referee> referees;

    public RefereeAdp(Context context, List<Referee> referees) {
        this.context = context;
        this.referees = referees;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_referee, null);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.ckeckbox);
            viewHolder.checkBox.setOnClickListener(clickListener);
            viewHolder.checkBox.setTag(position);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            viewHolder.refereeTv = (TextView) convertView.findViewById(R.id.refereeTv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Listener and position are set again for a reused view, because it may last have
            // shown another row; without this the click would report the old position or reach an
            // earlier listener.
            viewHolder.checkBox.setOnClickListener(clickListener);
            viewHolder.checkBox.setTag(position);
        }
        
        final Referee referee = referees.get(position);
        viewHolder.nameTv.setText(new StringBuilder(String.valueOf(referee.getStaffName())).toString());
        viewHolder.refereeTv.setText(new StringBuilder(String.valueOf(referee.getRecommendedNo())).toString());
        // The tick is reapplied from the model on every bind so a reused box doesn't keep another
        // row's state; the adapter never writes isChecked back itself.
        viewHolder.checkBox.setChecked(referee.isChecked());
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return referees != null ? referees.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Referee.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        CheckBox checkBox;
        TextView nameTv;
        TextView refereeTv;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
