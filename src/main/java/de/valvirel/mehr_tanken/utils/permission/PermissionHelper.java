/*
 * Runs the app's runtime-permission flow for location and storage using static flags shared by
 * every caller. The first request of each kind goes straight to the system prompt with request
 * code 1 or 2. Later calls show a rationale dialog instead, and confirming it clears the flags and
 * asks again. rationaleShowing is a single flag for both kinds, so an open dialog of either kind
 * blocks requests and dialogs of the other.
 */
package de.valvirel.mehr_tanken.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import de.ralvatia.mehr_tanken_paid.R;

public class PermissionHelper {

    /**
     * Set once the location prompt has been issued and never cleared in this class; while true,
     * shouldShowRationale is false and no further location request is made.
     */
    public static boolean locationRequested = false;

    private static boolean rationaleShowing = false;
    /**
     * True until the first request of that kind, and set true again whenever a rationale dialog is
     * confirmed or cancelled.
     */
    private static boolean canAskLocation = true;
    private static boolean canAskStorage = true;

    /** Returns true if the location permissions are not granted. */
    public static boolean isLocationPermissionMissing(Context context) {
        // Kind 1 is location and 2 is storage; these match the request codes passed to
        // requestPermissions.
        return checkPermission(context, 1);
    }

    /** Returns true if the storage permission is not granted. */
    public static boolean isStoragePermissionMissing(Context context) {
        return checkPermission(context, 2);
    }

    public static void showLocationSearchRationale(Context context) {
        showRationaleIfNeeded(context, R.string.permission_rationale_location_search);
    }

    public static void showLocationAddressRationale(Context context) {
        showRationaleIfNeeded(context, R.string.permission_rationale_location_address);
    }

    public static void showMapRationale(Context context) {
        showRationaleIfNeeded(context, R.string.permission_rationale_show_user_on_map);
    }

    private static void showRationaleIfNeeded(Context context, int msgId) {
        // A non-Activity context does nothing, because both the prompt and the dialog need an
        // Activity.
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            if (canAskLocation) {
                requestLocationPermission(a);
                return;
            }
            // Reached only after the first request, and the dialog itself still depends on
            // shouldShowRationale.
            showRationaleDialog(a, msgId);
        }
    }


    public static void requestStorageAccess(Activity activity) {
        if (canAskStorage) {
            requestStoragePermission(activity);
            return;
        }
        showStorageRationale(activity);
    }

    public static void showLocationSearchDialog(Activity activity) {
        showRationaleDialog(activity, R.string.permission_rationale_location_search);
    }

    public static void showLocationAddressDialog(Activity activity) {
        showRationaleDialog(activity, R.string.permission_rationale_location_address);
    }

    public static void showMapDialog(Activity activity) {
        showRationaleDialog(activity, R.string.permission_rationale_show_user_on_map);
    }

    private static void showRationaleDialog(Activity activity, int resId) {
        // A dialog that is already open, or a location prompt already issued, suppresses a second
        // dialog.
        if (shouldShowRationale(activity) == false) {
            return;
        }
        rationaleShowing = true;
        AlertDialog d = new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_rationale_title)
                .setMessage(resId)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, (dialog, which) ->
                        onLocationRationaleConfirmed(activity, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) ->
                        onRationaleDismissed(dialog, which))
                .create();
        d.show();
    }

    private static void onLocationRationaleConfirmed(Activity activity, DialogInterface dialog, int which) {
        // The flags must be reset first, because requestLocationPermission refuses while
        // rationaleShowing is true.
        resetLocationFlags();
        requestLocationPermission(activity);
    }

    private static void onRationaleDismissed(DialogInterface dialog, int which) {
        resetLocationFlags();
    }

    /**
     * Runs on both OK and Cancel, so dismissing the dialog still allows a later direct request.
     */
    private static void resetLocationFlags() {
        rationaleShowing = false;
        canAskLocation = true;
    }

    /**
     * Unlike the location dialog, this one skips the system's shouldShowRequestPermissionRationale
     * check and is blocked only by an open dialog.
     */
    public static void showStorageRationale(Activity activity) {
        /** Return early if already showing. */
        if (rationaleShowing) {
            return;
        }
        /** otherwise, show. */
        rationaleShowing = true;
        AlertDialog d = new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_rationale_title)
                .setMessage(R.string.permission_rationale_storage)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, (dialog, which) -> onStorageRationaleConfirmed(activity, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> onStorageRationaleDismissed(dialog, which))
                .create();

        d.show();
    }

    private static void onStorageRationaleConfirmed(Activity activity, DialogInterface dialog, int which) {
        // Resetting first is needed for the same reason as on the location side:
        // requestStoragePermission needs rationaleShowing false.
        resetStorageFlags();
        requestStoragePermission(activity);
    }

    private static void onStorageRationaleDismissed(DialogInterface dialog, int which) {
        resetStorageFlags();
    }

    private static void resetStorageFlags() {
        rationaleShowing = false;
        canAskStorage = true;
    }

    private static void requestStoragePermission(Activity activity) {
        if (!rationaleShowing && canAskStorage) {
            canAskStorage = false;
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        }
    }

    /**
     * Requests the location permissions if they have not been requested yet
     * and no rationale dialog is showing.
     *
     * @param activity The activity to request from.
     */
    private static void requestLocationPermission(Activity activity) {
        // All three guards must pass; for example, once the first request sets locationRequested,
        // later calls do nothing even after canAskLocation is reset.
        if (!locationRequested && !rationaleShowing && canAskLocation) {
            /** Do not ask more than once. */
            canAskLocation = false;
            locationRequested = true;
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
        }
    }

    /** Returns true if the permissions of the given kind are not granted. */
    private static boolean checkPermission(Context context, int permission) {
        boolean b = false;
        switch (permission) {
            case 1:
                // True only when fine and coarse are both denied, so holding either one counts as
                // granted.
                b = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED);
                break;
            case 2:
                // Any kind other than 1 or 2 leaves b false, which reads as "not missing".
                b = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
                break;
        }
        return b;
    }

    public static boolean allGranted(int[] grantResults) {
        // An empty result array, as delivered when the request is interrupted, yields true.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public static boolean anyGranted(int[] grantResults) {
        // An empty array yields false; for {DENIED, GRANTED} it yields true where allGranted
        // yields false.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static boolean shouldShowRationale(Activity activity) {
        boolean show = false;
        // Once the location prompt has been issued, no rationale is offered whatever the system
        // reports.
        if (locationRequested) {
            show = false;
        } else if (!rationaleShowing &&
                (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            show = true;
        }
        return show;
    }

}
