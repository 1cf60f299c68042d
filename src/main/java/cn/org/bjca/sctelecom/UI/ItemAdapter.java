/*
 * Adapts a raw list of SignObject entries to a list widget that shows each entry's label. getView
 * inflates a row layout only when no recycled row is offered, and stores the row's text view in a
 * ViewHolder tag for reuse. getItem returns the label rather than the object, and each row id is
 * simply its position.
 */
package cn.org.bjca.sctelecom.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.org.bjca.sctelecom.R;

import java.util.ArrayList;

import com.fenvavia.xinshoushu.signature.SignObject;

public final class ItemAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ArrayList items;

    public ItemAdapter(Context context, ArrayList items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public final int getCount() {
        return this.items.size();
    }

    /**
     * Returns the label string, not the SignObject; an element of any other type throws
     * ClassCastException.
     */
    public final Object getItem(int position)
    {
    	SignObject item = (SignObject)items.get(position);
        return item.label;
    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.layout_list_css, null);
            viewHolder = new ViewHolder(this);
            viewHolder.textView = ((TextView)convertView.findViewById(R.id.TextView_list_css));
            viewHolder.textView.setPadding(0, 0, 0, 0);
            viewHolder.textView.setTextSize(20.0F);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.textView.setText(((SignObject)items.get(position)).label);
        // The zero padding set at inflation is overwritten here, so every displayed row ends with
        // 10-pixel padding on all sides.
        viewHolder.textView.setPadding(10, 10, 10, 10);
        return convertView;
    }
}
