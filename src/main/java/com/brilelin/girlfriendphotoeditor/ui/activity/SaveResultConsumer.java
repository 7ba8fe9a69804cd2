package com.brilelin.girlfriendphotoeditor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Returns the saved path under the "data"/"rawImage" keys that the editor reads its results from.
 */
class SaveResultConsumer implements Consumer<String> {

    final Activity activity;

    SaveResultConsumer(Activity activity) {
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
