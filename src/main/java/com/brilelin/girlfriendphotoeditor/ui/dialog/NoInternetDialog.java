package com.brilelin.girlfriendphotoeditor.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.brilelin.girlfriendphotoeditor.R;

/**
 * Tells the user there is no connection. Retry only dismisses it; callers check the network again
 * in their dismiss listener.
 */
public class NoInternetDialog extends Dialog {

    public NoInternetDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_no_internet);
        setCancelable(true);
        findViewById(R.id.viewRetryButton).setOnClickListener(view -> dismiss());
    }
}
