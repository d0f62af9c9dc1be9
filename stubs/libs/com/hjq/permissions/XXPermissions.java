// Stand-in for the XXPermissions library (com.hjq.permissions), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permissions, answered as a user who always allows would: every requested permission
 * that the app's manifest declares is granted and reported granted (under Robolectric it is
 * really granted to the app, so checkSelfPermission agrees afterwards); one the manifest does not
 * declare is reported denied, as Android itself would, with a warning in the log. No dialog is
 * shown. The callback runs on the main thread, at once when requested from it.
 */
public final class XXPermissions {

    private static final String TAG = "XXPermissions";

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        Context context = fragment.getActivity() != null ? fragment.getActivity() : fragment.getContext();
        return new XXPermissions(context);
    }

    /** Adds permissions to the request; returns the same request. */
    public XXPermissions permission(String... permissions) {
        if (permissions != null) {
            this.permissions.addAll(Arrays.asList(permissions));
        }
        return this;
    }

    public void request(final OnPermissionCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> request(callback));
            return;
        }
        // No dialog is shown: each declared permission is granted on the spot, unlike
        // XXPermissions, which asks the user through the system permission dialog.
        Set<String> asked = new LinkedHashSet<>(permissions);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : asked) {
            if (grant(context, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (callback == null) {
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            // never is always false here, whereas the library sets it when the user has chosen not
            // to be asked again.
            callback.onDenied(denied, false);
        }
    }

    /** Whether every permission is granted (declared ones are granted on the spot). */
    public static boolean isGranted(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        // Checking here also grants every declared permission, unlike XXPermissions, whose
        // isGranted only reads the current state.
        for (String permission : permissions) {
            if (!grant(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** Same, for permission groups given as arrays. */
    public static boolean isGranted(Context context, String[]... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String[] group : permissions) {
            if (!isGranted(context, group)) {
                return false;
            }
        }
        return true;
    }

    /** Same, for an array of permission groups passed as one value. */
    public static boolean isGranted(Context context, Object[][] permissions) {
        if (permissions == null) {
            return true;
        }
        for (Object[] group : permissions) {
            if (group == null) {
                continue;
            }
            for (Object permission : group) {
                if (permission != null && !grant(context, permission.toString())) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Opens the system screen of this app's details, where permissions are changed by hand. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no settings screen", e);
        }
    }

    /** Grants a declared permission; false when the manifest does not declare it. */
    private static boolean grant(Context context, String permission) {
        if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (!declared(context, permission)) {
            Log.w(TAG, permission + " is not declared in the manifest: denied");
            return false;
        }
        grantUnderRobolectric(context, permission);
        return true;
    }

    private static boolean declared(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (permission.equals(requested)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no package info", e);
        }
        return false;
    }

    /** Under Robolectric, grants the permission to the app through its shadow application. */
    private static void grantUnderRobolectric(Context context, String permission) {
        try {
            Class<?> shadows = Class.forName("org.robolectric.Shadows");
            Context app = context.getApplicationContext();
            if (!(app instanceof Application)) {
                return;
            }
            Method shadowOf = shadows.getMethod("shadowOf", Application.class);
            Object shadowApp = shadowOf.invoke(null, app);
            Method grant = shadowApp.getClass().getMethod("grantPermissions", String[].class);
            grant.invoke(shadowApp, (Object) new String[]{permission});
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Not under Robolectric: the permission is only reported granted.
        }
    }
}
