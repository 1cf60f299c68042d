package cn.org.bjca.sctelecom;

import android.view.View;

import cn.org.bjca.sctelecom.UI.DialogClickListener;
import cn.org.bjca.sctelecom.modules.db.OperatorRecords;

final class DeleteConfirmClickListener extends DialogClickListener {
    final LoginItemLongClickListener owner;
    private final int position;

    DeleteConfirmClickListener(LoginItemLongClickListener listener, int index) {
        this.owner = listener;
        this.position = index;
    }

    /**
     * Deletes from db_record at the long-pressed position, then reloads the records so the list
     * matches the table.
     */
    public final void onClick(View v) {
        OperatorRecords.getInstance(this.owner.activity.activity).deleteRecord("db_record", this.position);
        this.owner.activity.reloadRecords();
        super.onClick(v);
    }
}
