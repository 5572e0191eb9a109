// Stand-in for com.tbruyelle.rxpermissions3.RxPermissions (RxPermissions 0.12, JitPack only, not
// served here), with only the members the app calls. Like the library it asks through a headless
// Fragment and emits the answers on RxJava 3.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.ReplaySubject;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    /** One Boolean: whether every permission was granted. */
    public Observable<Boolean> request(final String... permissions) {
        // An empty call emits true here, while the library throws IllegalArgumentException.
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.granted) return false;
            }
            return true;
        }).toObservable();
    }

    /** One {@link Permission} per asked permission, in order. */
    public Observable<Permission> requestEach(final String... permissions) {
        List<Permission> known = new ArrayList<>();
        List<String> ask = new ArrayList<>();
        for (String p : permissions) {
            if (isGranted(p)) known.add(new Permission(p, true, false));
            else ask.add(p);
        }
        if (ask.isEmpty()) return Observable.fromIterable(known);
        PermissionsFragment fragment = getFragment();
        // A replaying subject keeps answers that arrive before the caller subscribes.
        ReplaySubject<Permission> subject = ReplaySubject.create();
        // A second request made before the first is answered replaces this subject, so the next
        // answer goes to the newer one and the first never completes; the library keeps one
        // subject per permission.
        fragment.pending = subject;
        // The system request is made when requestEach is called, not on subscription as in the
        // library.
        fragment.requestPermissions(ask.toArray(new String[0]), REQUEST_CODE);
        return Observable.concat(Observable.fromIterable(known), subject.take(ask.size()));
    }

    /** One {@link Permission} for all asked permissions: granted only when each one is. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            StringBuilder names = new StringBuilder();
            boolean granted = true, rationale = false;
            for (Permission p : list) {
                names.append(names.length() == 0 ? "" : ", ").append(p.name);
                granted &= p.granted;
                rationale |= p.shouldShowRequestPermissionRationale;
            }
            return new Permission(names.toString(), granted, rationale);
        }).toObservable();
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private PermissionsFragment getFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public static class PermissionsFragment extends Fragment {
        ReplaySubject<Permission> pending;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || pending == null) return;
            ReplaySubject<Permission> subject = pending;
            pending = null;
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            subject.onComplete();
        }
    }
}
