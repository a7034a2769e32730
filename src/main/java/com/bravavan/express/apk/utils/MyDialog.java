/*
 * Shows a recognition result in a translucent, full-width dialog pinned to the bottom of the
 * screen, and sends clicks on its three buttons to one optional listener. The caller builds it
 * with the text, registers a listener through setOnContinueListener and then shows it. onCreate
 * inflates the layout and wires the buttons, so the public text views stay null until it runs.
 * Only the continue button dismisses the dialog; store and quit leave it open for the listener to
 * handle.
 */
package com.bravavan.express.apk.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravavan.express.apk.R;

public class MyDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String result;
    public TextView tvResult;
    private TextView tvContinue;
    public TextView tvStore;
    public TextView tvQuite;

    private OnContinueRecogListener listener;

    public MyDialog(Context mContext, String result, int theme) {
        super(mContext, theme);
        this.context = mContext;
        this.result = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_dialog);
        // Window styling and the non-cancellable setting are applied only when a window exists;
        // once set, the back key and outside taps cannot close the dialog.
        if (getWindow() != null) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.alpha = 0.8f;
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(attributes);
            setCancelable(false);
        }
        tvResult = findViewById(R.id.tvResult);
        tvResult.setText(result);


        tvContinue = findViewById(R.id.tvContiune);
        tvContinue.setOnClickListener(this);
        tvStore = findViewById(R.id.tvStore);
        tvStore.setOnClickListener(this);
        tvQuite = findViewById(R.id.tvQuite);
        tvQuite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the continue callback runs; with no listener set, store
        // and quit clicks do nothing.
        if (v.getId() == R.id.tvContiune) {
            dismiss();
            if (listener != null) {
                listener.onContinueRecog();
            }
        } else if (v.getId() == R.id.tvStore) {
            if (listener != null) {
                listener.onStoreFrame();
            }
        } else if (v.getId() == R.id.tvQuite) {
            if (listener != null) {
                listener.onQuite();
            }
        }
    }

    public interface OnContinueRecogListener {
        void onContinueRecog();

        void onStoreFrame();

        void onQuite();
    }

    public void setOnContinueListener(OnContinueRecogListener listener) {
        this.listener = listener;
    }

}
