package com.brilelin.girlfriendphotoeditor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.brilelin.girlfriendphotoeditor.R;

/**
 * A progress indicator shown while work runs; a touch outside does not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
