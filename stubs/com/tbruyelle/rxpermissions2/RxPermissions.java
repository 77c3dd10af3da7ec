// Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions2, jcenter/JitPack only, not on Maven
// Central). Asks Android for runtime permissions through a headless fragment added to the
// activity, and emits one Permission per name as the answers come back.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        List<Observable<Permission>> results = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        RxPermissionsFragment fragment = null;
        for (String p : permissions) {
            if (isGranted(p)) {
                results.add(Observable.just(new Permission(p, true, false)));
                continue;
            }
            if (fragment == null) {
                fragment = fragment();
            }
            // Without a FragmentActivity there is no fragment to take the answer, so the
            // permission is reported denied without asking. RxPermissions 0.9 itself uses a
            // platform fragment and can ask from any Activity.
            if (fragment == null) {
                results.add(Observable.just(new Permission(p, false, false)));
                continue;
            }
            PublishSubject<Permission> subject = fragment.subjects.get(p);
            if (subject == null) {
                subject = PublishSubject.create();
                fragment.subjects.put(p, subject);
                toAsk.add(p);
            }
            results.add(subject);
        }
        Observable<Permission> all = Observable.concat(Observable.fromIterable(results));
        if (toAsk.isEmpty()) {
            return all;
        }
        final RxPermissionsFragment f = fragment;
        final String[] asked = toAsk.toArray(new String[0]);
        // Asks once the caller has subscribed, so no answer is missed.
        return all.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable d) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        f.ask(asked);
                    }
                });
            }
        });
    }

    private RxPermissionsFragment fragment() {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag(TAG);
        if (f instanceof RxPermissionsFragment) {
            return (RxPermissionsFragment) f;
        }
        RxPermissionsFragment created = new RxPermissionsFragment();
        fm.beginTransaction().add(created, TAG).commitNowAllowingStateLoss();
        return created;
    }

    /** Receives the answers to the permission requests it sends. */
    public static class RxPermissionsFragment extends Fragment {
        final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

        void ask(String[] permissions) {
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                PublishSubject<Permission> subject = subjects.remove(permissions[i]);
                if (subject == null) {
                    continue;
                }
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
