package com.brilelin.girlfriendphotoeditor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Returns the saved path under the same "data"/"rawImage" keys that onCreate reads its input from.
 */
class SaveResultConsumer implements Consumer<String> {

    final AdjustmentActivity activity;

    SaveResultConsumer(AdjustmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String imagePath) throws Throwable {
        Bundle bundle = new Bundle();
        bundle.putString("rawImage", imagePath);
        Intent intent = new Intent();
        intent.putExtra("data", bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
