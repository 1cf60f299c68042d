/*
 * Caches a row's text view, so a recycled row skips findViewById.
 */
package cn.org.bjca.sctelecom.UI;

import android.widget.TextView;

final class ViewHolder
{
    TextView textView;
    final ItemAdapter adapter;

    ViewHolder(ItemAdapter itemAdapter)
    {
        adapter = itemAdapter;
    }
}
