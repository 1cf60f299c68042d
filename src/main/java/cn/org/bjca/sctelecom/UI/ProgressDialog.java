/*
 * Dialog with a transparent background, built from a custom layout that shows a title, a message,
 * a cancel button and one of two progress bars. The constructor chooses the bar and makes it
 * visible, and hideProgress and setProgressValue then act on whichever bar was chosen. The
 * cancelable flag is fixed at construction. It both hides the cancel button and makes
 * setCancelListener ignore listeners, so a non-cancelable dialog never reacts to that button.
 * Touches outside the dialog do not close it.
 */
package cn.org.bjca.sctelecom.UI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.org.bjca.sctelecom.R;

public final class ProgressDialog extends Dialog
{
    private Context context;
    private boolean cancelable;
    private ImageButton cancelButton;
    private TextView messageView;
    private TextView titleView;
    private ProgressBar progressBar;

    public ProgressDialog(Context context, int progressType, boolean cancelable)
    {
        super(context, R.style.MyDialog);

        // A fully transparent background, so only the inflated layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.context = context;
        this.cancelable = cancelable;
        View view = LayoutInflater.from(this.context).inflate(R.layout.custom_progressdialog, null);
        this.cancelButton = ((ImageButton)view.findViewById(R.id.custom_dialog_cancel));
        // A non-cancelable dialog hides its cancel button entirely.
        if (!this.cancelable) {
            this.cancelButton.setVisibility(View.GONE);
        }
        this.messageView = ((TextView)view.findViewById(R.id.custon_dialog_view));
        this.titleView = ((TextView)view.findViewById(R.id.custom_dialog_title));
        // Example: progressType 2 selects the round bar, while 1, 0 or any other value selects the
        // horizontal bar.
        if (progressType == 2)
            this.progressBar = ((ProgressBar)view.findViewById(R.id.custom_dialog_progress_round));
        else {
            this.progressBar = ((ProgressBar)view.findViewById(R.id.custom_dialog_progress_horizontal));
        }
        this.progressBar.setVisibility(View.VISIBLE);
        getWindow().setContentView(view);

        setCanceledOnTouchOutside(false);
    }

    public final void hideProgress() {
        this.progressBar.setVisibility(View.GONE);
    }

    public final void setProgressValue(int value) {
        this.progressBar.setProgress(value);
    }

    /**
     * A listener passed to a non-cancelable dialog is dropped silently rather than stored for
     * later.
     */
    public final void setCancelListener(View.OnClickListener listener) {
        if (this.cancelable)
            this.cancelButton.setOnClickListener(listener);
    }

    public final void setTitleText(String text) {
        this.titleView.setText(text);
    }

    public final void setMessageText(String text) {
        this.messageView.setText(text);
    }
}
