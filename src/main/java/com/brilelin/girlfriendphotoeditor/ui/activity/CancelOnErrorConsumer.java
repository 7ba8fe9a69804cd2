/*
 * Ends the given activity with RESULT_CANCELED and an empty Intent whenever the save stream
 * reports an error, without looking at the throwable.
 */
package com.brilelin.girlfriendphotoeditor.ui.activity;

import android.app.Activity;
import android.content.Intent;

import io.reactivex.rxjava3.functions.Consumer;

class CancelOnErrorConsumer implements Consumer<Throwable> {

    final Activity activity;

    CancelOnErrorConsumer(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) throws Throwable {
        Intent intent = new Intent();
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }
}
