/*
 * Offers the sign objects from signatureSdk once the agreement dialog closes, or at once when
 * MainClickListener skips that dialog. No objects shows a no-attachment image in a bubble at the
 * sign button, and one object is generated directly. Several objects are listed in a bubble, where
 * PhotoItemClickListener generates the one tapped.
 */
package cn.org.bjca.sctelecom;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.org.bjca.sctelecom.UI.ItemAdapter;
import cn.org.bjca.sctelecom.UI.PopupHelper;

import com.fenvavia.xinshoushu.signature.SignObject;

import java.util.ArrayList;

final class PhotoDismissListener implements DialogInterface.OnDismissListener {
    final MainClickListener owner;

    PhotoDismissListener(MainClickListener listener) {
        this.owner = listener;
    }

    public final void onDismiss(DialogInterface dialog) {
        ArrayList<SignObject> list = this.owner.activity.signatureSdk.getSignObjects();
        // A null list is treated like an empty one, so the no-attachment bubble also appears when
        // the SDK returns no list.
        if (list == null || list.size() == 0) {
            ImageView iv = new ImageView(this.owner.activity.activity);
            iv.setImageDrawable(this.owner.activity.activity.getResources().getDrawable(R.drawable.no_photo_attachment));
            PopupHelper.getInstance().showBubble(this.owner.activity.activity, this.owner.activity.signButton, iv);
            return;
        } else if (list.size() == 1) {
            try {
                // Only the single object's dataType reaches generate. Any failure is printed and
                // swallowed, and no popup is shown.
                this.owner.activity.signatureSdk.generate(list.get(0).dataType);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            Context context = this.owner.activity.activity;
            // The same list instance feeds both the adapter and this listener, so a tapped
            // position is directly the index into the list. For example, tapping the third row
            // generates list.get(2).
            AdapterView.OnItemClickListener listener = new PhotoItemClickListener(this, list);

            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_list, null);
            ListView listView = (ListView) layout.findViewById(R.id.main_list);
            Drawable divider = context.getResources().getDrawable(android.R.drawable.divider_horizontal_textfield);
            listView.setDivider(divider);
            // Keeping touch focus off the list and its rows lets a tap arrive as an item click.
            listView.setFocusableInTouchMode(false);
            listView.setItemsCanFocus(false);
            // A transparent cache color hint keeps a solid fill from appearing behind the rows
            // while the list scrolls over the bubble's background.
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setAdapter(new ItemAdapter(context, list));
            listView.setOnItemClickListener(listener);
            PopupHelper.getInstance().showBubble(this.owner.activity.activity, this.owner.activity.signButton, layout);
            return;
        }
    }
}
