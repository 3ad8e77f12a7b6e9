package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the permission library com.hjq.permissions.XXPermissions (not served here).
 * with(activity).permission(p).request(callback): when every permission is held the callback hears
 * hasPermission(all, true) at once; otherwise Android is asked (through a headless fragment of the
 * activity, which receives the answer) and the callback hears hasPermission(granted, false) for
 * any part granted and noPermission(denied, quick), quick when Android will not ask again.
 */
public class XXPermissions {

    private static final String FRAGMENT_TAG = "com.hjq.permissions";
    private static final int REQUEST_CODE = 0x5850;

    private final Activity activity;
    private final ArrayList<String> permissions = new ArrayList<String>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(OnPermission callback) {
        boolean all = true;
        for (String p : permissions) {
            if (activity.checkPermission(p, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                all = false;
            }
        }
        if (all) {
            callback.hasPermission(new ArrayList<String>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** Opens the app's page in the system settings, where the user can grant permissions. */
    public static void startPermissionActivity(Activity activity, List<String> denied) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** Asks Android once and hands the answer to the callback. */
    public static class RequestFragment extends Fragment {
        ArrayList<String> permissions;
        OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system without a caller: nothing to ask for.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            // Android's answer is read back from the permissions now held (an interrupted request
            // answers with empty arrays).
            ArrayList<String> granted = new ArrayList<String>();
            ArrayList<String> denied = new ArrayList<String>();
            boolean quick = false;
            for (String p : permissions) {
                if (getActivity().checkPermission(p, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(p);
                } else {
                    denied.add(p);
                    if (!getActivity().shouldShowRequestPermissionRationale(p)) {
                        quick = true;
                    }
                }
            }
            OnPermission cb = callback;
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                cb.hasPermission(granted, true);
                return;
            }
            if (!granted.isEmpty()) {
                cb.hasPermission(granted, false);
            }
            cb.noPermission(denied, quick);
        }
    }
}
