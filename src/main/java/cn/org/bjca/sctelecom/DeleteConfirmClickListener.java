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
     * Deletes the long-pressed row from db_record (rows are keyed from 1), then reloads the records
     * so the list matches the table.
     */
    public final void onClick(View v) {
        OperatorRecords.getInstance(this.owner.activity.activity).deleteRecord("db_record", this.position + 1);
        // The rows after the deleted one move up a place, and the stored selection with them.
        int index = OperatorRecords.getInstance(this.owner.activity.activity).getIndex();
        if (this.position <= index && index > 0)
            OperatorRecords.getInstance(this.owner.activity.activity).saveIndex(index - 1);
        this.owner.activity.loadOperators();
        super.onClick(v);
    }
}
