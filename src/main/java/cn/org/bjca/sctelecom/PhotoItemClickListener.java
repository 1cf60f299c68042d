/*
 * Handles a tap in the bubble built by PhotoDismissListener. The tapped position indexes the same
 * list that feeds the adapter, and that object's dataType is passed to signatureSdk.generate
 * before the bubble closes.
 */
package cn.org.bjca.sctelecom;

import android.view.View;
import android.widget.AdapterView;

import cn.org.bjca.sctelecom.UI.PopupHelper;

import com.fenvavia.xinshoushu.signature.SignObject;

import java.util.ArrayList;

final class PhotoItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoDismissListener owner;
    private final ArrayList<SignObject> photos;

    PhotoItemClickListener(PhotoDismissListener listener, ArrayList<SignObject> list) {
        this.owner = listener;
        this.photos = list;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            this.owner.owner.activity.signatureSdk.generate(this.photos.get(position).dataType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when generate throws, because the exception is caught and only printed above.
        PopupHelper.getInstance().dismissBubble();
    }
}
