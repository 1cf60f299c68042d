/*
 * Stand-in for the third-party PDF viewer's go-to-page dialog (outside code not available).
 */
package com.poqop.document;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class s extends Dialog {

    public s(Context context, final l view, final f controller) {
        super(context);
        setTitle("Go to page");
        final EditText pageNumber = new EditText(context);
        pageNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        pageNumber.setHint("1 - " + controller.c());
        Button goButton = new Button(context);
        goButton.setText("Go to page");
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int page;
                try {
                    page = Integer.parseInt(pageNumber.getText().toString());
                } catch (NumberFormatException e) {
                    page = 0;
                }
                // Typed one-based, the view counts from 0.
                if (page < 1 || page > controller.c()) {
                    Toast.makeText(getContext(), "Page number out of range: 1 - " + controller.c(), Toast.LENGTH_SHORT).show();
                    return;
                }
                view.a(page - 1);
                dismiss();
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(pageNumber);
        layout.addView(goButton);
        setContentView(layout);
    }
}
