/*
 * Keeps login state in ModelPrefs and shows an information dialog about missing Play permissions
 * until the user opts out. A login counts as active while the IS_LOGGED_IN flag is set.
 * saveLoginToken sets that flag together with the token, and logout clears the token, the flag and
 * the sync flag, then deletes the saved credential through SmartLockActivity. The dialog's
 * optional listener runs after confirmation, or at once when the dialog is suppressed.
 */
package de.valvirel.mehr_tanken.request_utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.SmartLockActivity;
import de.valvirel.mehr_tanken.listeners.DialogCloseListener;
import de.valvirel.mehr_tanken_common.storage.ModelPrefs;

public class LoginUtils {
    public static boolean isLoggedIn(Context context) {
        return ModelPrefs.getBooleanOrFalse(context, ModelPrefs.PrefKey.IS_LOGGED_IN);
    }

    public static boolean isLoggedOut(Context context) {
        return !isLoggedIn(context);
    }

    public static void saveLoginToken(Context context, String token) {
        // Null or empty tokens change nothing, so the previous login state stays in place.
        if (!TextUtils.isEmpty(token)) {
            ModelPrefs.putString(context, ModelPrefs.PrefKey.LOGIN_TOKEN, token);
            ModelPrefs.putBoolean(context, ModelPrefs.PrefKey.IS_LOGGED_IN, true);
        }
    }

    public static void logout(SmartLockActivity context) {
        ModelPrefs.remove(context, ModelPrefs.PrefKey.LOGIN_TOKEN);
        ModelPrefs.remove(context, ModelPrefs.PrefKey.IS_LOGGED_IN);
        ModelPrefs.remove(context, ModelPrefs.PrefKey.IS_SYNC_ACTIVE);
        // The preferences are cleared first; deleting the stored credential is left to the
        // activity.
        context.deleteSavedCredential();
    }

    public static void showPlayPermissionDialog(final Activity activity) {
        showPlayPermissionDialogWithListener(activity, null);
    }

    public static void showPlayPermissionDialogWithListener(final Activity activity, final DialogCloseListener onDismissListener) {
        // Defaults to true, so the dialog keeps appearing until a confirmation with the box ticked
        // stores false.
        if (ModelPrefs.getBoolean(activity, ModelPrefs.PrefKey.SHOW_PLAY_PERMISSION_DIALOG, true)) {
            CheckBox dontShowAgain = new CheckBox(activity);
            dontShowAgain.setText(R.string.do_not_show_again);

            LinearLayout layout = new LinearLayout(activity);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(dontShowAgain);

            // Only the positive button has a handler, so closing the dialog any other way neither
            // stores the choice nor calls onDismissListener.
            new AlertDialog.Builder(activity)
            .setTitle(R.string.information)
            .setView(layout)
            .setMessage(R.string.login_missing_play_permissions)
            .setPositiveButton(android.R.string.yes, (dialog, which) -> onPermissionDialogConfirmed(activity, dontShowAgain, onDismissListener, dialog, which)).show();
        } else if (onDismissListener != null) {
            // When the dialog is suppressed, the listener runs immediately, so callers continue
            // either way.
            onDismissListener.onClosed();
        }
    }

    private static void onPermissionDialogConfirmed(Activity activity, CheckBox dontShowAgain, DialogCloseListener onDismissListener, DialogInterface dialog, int which) {
        // Stored inverted: a ticked box saves false and suppresses later dialogs.
        ModelPrefs.putBoolean(activity, ModelPrefs.PrefKey.SHOW_PLAY_PERMISSION_DIALOG, !dontShowAgain.isChecked());
        if (onDismissListener != null) {
            onDismissListener.onClosed();
        }
    }
}
