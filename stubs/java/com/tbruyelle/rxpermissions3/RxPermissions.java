/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions3), written for this project: only the members the app calls. */
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * request emits one Boolean, true only when every permission is granted, then completes. Missing
 * permissions are asked for through a headless fragment, which emits once the user answers.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissionsFragment";

    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        FragmentManager manager = mActivity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment.ask(missing.toArray(new String[0]));
    }

    /** Headless fragment that asks for permissions and receives the answer. */
    public static class PermissionFragment extends Fragment {

        private final Map<Integer, PublishSubject<Boolean>> mSubjects = new HashMap<>();
        private int mNextCode = 1;

        Observable<Boolean> ask(String[] permissions) {
            PublishSubject<Boolean> subject = PublishSubject.create();
            int code = mNextCode++;
            mSubjects.put(code, subject);
            requestPermissions(permissions, code);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            PublishSubject<Boolean> subject = mSubjects.remove(requestCode);
            if (subject == null) {
                return;
            }
            // An interrupted request comes back with no results and counts as refused.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
