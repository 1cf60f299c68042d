package cn.org.bjca.sctelecom.UI;

import android.widget.TextView;

final class ViewHolder
{
    TextView textView;
    final ItemAdapter adapter;

    private ViewHolder(ItemAdapter itemAdapter)
    {
        adapter = itemAdapter;
    }

    /**
     * The byte argument is ignored. ItemAdapter passes 0.
     */
    ViewHolder(ItemAdapter itemAdapter, byte btype) {
        this(itemAdapter);
    }
}
