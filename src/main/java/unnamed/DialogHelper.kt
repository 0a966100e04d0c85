package unnamed

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import com.zalvifen.penstar.R

/**
 * The app's dialog and dark-mode helpers. One-time dialogs are keyed in Preferences.flags (0 = show, 1 = done).
 */
abstract class DialogHelper {

    companion object {

        /** Stores the dark mode (0 light, 1 dark, 2 follow system) and applies it (PenStar applies the stored one at start). */
        @JvmStatic
        fun setDarkMode(context: Context, mode: Int) {
            // The preference is written only when it changes; the night mode is set on every call,
            // and AppCompat applies a changed one to every open activity.
            if (getDarkMode(context) != mode) {
                context.getSharedPreferences("DarkModeUtils", Context.MODE_PRIVATE).edit().putInt("dark_mode", mode).apply()
            }
            // Stored mode 0 maps to MODE_NIGHT_NO, mode 1 to MODE_NIGHT_YES, and mode 2 to
            // MODE_NIGHT_FOLLOW_SYSTEM. Any other value is treated like 0.
            if (mode != 2) {
                AppCompatDelegate.setDefaultNightMode(if (mode != 1) AppCompatDelegate.MODE_NIGHT_NO else AppCompatDelegate.MODE_NIGHT_YES)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }

        /**
         * None of these dialogs is cancelable, so only a button dismisses them.
         */
        @JvmStatic
        fun showActionDialog(context: Context, title: String?, message: String?, buttonText: String?, intent: Intent?) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(buttonText, IntentLauncherListener(intent, context, 1))
            builder.setNegativeButton(R.string.dialog_button_dismiss, null)
            builder.setCancelable(false)
            builder.show()
        }

        @JvmStatic
        fun showDismissibleInfoDialog(activity: Context, title: String?, message: String?, key: String?) {
            // Shown only while the stored int for key is 0; a missing key also reads as 0.
            if (Preferences.flags.getInt(key, 0) == 0) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setPositiveButton(R.string.dialog_button_understood, null)
                builder.setNegativeButton(R.string.dialog_button_dont_show_again, DontShowAgainListener(key, 1))
                builder.setCancelable(false)
                builder.show()
            }
        }

        @JvmStatic
        fun showGrantDialog(context: Context, title: String?, message: String?, intent: Intent?) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(R.string.dialog_button_grant, IntentLauncherListener(intent, context, 0))
            builder.setNegativeButton(R.string.dialog_button_dismiss, null)
            builder.setCancelable(false)
            builder.show()
        }

        @JvmStatic
        fun showMissingPermissionDialog(context: Context, message: String?) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.dialog_missing_permission_title)
            builder.setMessage(message)
            builder.setPositiveButton(R.string.dialog_button_manage_permissions, SettingsLauncherListener(context, 1))
            builder.setNegativeButton(R.string.dialog_button_dismiss, null)
            builder.setCancelable(false)
            builder.show()
        }

        @JvmStatic
        fun showOneTimeInfoDialog(context: Context, title: String?, message: String?, key: String?) {
            // Here the positive button itself carries the DontShowAgainListener.
            if (Preferences.flags.getInt(key, 0) == 0) {
                val builder = AlertDialog.Builder(context)
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setPositiveButton(R.string.dialog_button_understood, DontShowAgainListener(key, 0))
                builder.setCancelable(false)
                builder.show()
            }
        }

        @JvmStatic
        fun showInfoDialog(context: Context, title: String?, message: String?) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(R.string.dialog_button_understood, null)
            builder.setCancelable(false)
            builder.show()
        }

        /** Adding more App Actions needs the licence. */
        @JvmStatic
        fun showLicenseRequired(context: Context) {
            showInfoDialog(context, context.getString(R.string.dialog_license_required_title),
                    context.getString(R.string.dialog_license_required_message))
        }

        /** A one-time warning (key in Preferences.flags); then, or at once when already seen, runs next. */
        @JvmStatic
        fun showWarningDialog(context: Context, title: String?, message: String?, key: String?, next: Runnable) {
            if (Preferences.flags.getInt(key, 0) != 0) {
                next.run()
                return
            }
            val builder = AlertDialog.Builder(context)
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setPositiveButton(R.string.dialog_button_understood) { _, _ ->
                Preferences.flagsEditor.putInt(key, 1).apply()
                next.run()
            }
            builder.setCancelable(false)
            builder.show()
        }

        /** A restore without the licence keeps only two App Actions. */
        @JvmStatic
        fun showRestartRequiredDialog(context: Context) {
            showInfoDialog(context, context.getString(R.string.dialog_license_required_title),
                    context.getString(R.string.dialog_restore_license_message))
        }

        /**
         * With nothing stored, the mode is 2.
         */
        @JvmStatic
        fun getDarkMode(context: Context): Int {
            return context.getSharedPreferences("DarkModeUtils", Context.MODE_PRIVATE).getInt("dark_mode", 2)
        }

        /** "1" when the night UI mode is active, else "0". */
        @JvmStatic
        fun getNightModeFlag(context: Context): String {
            // Undefined and off both give "0".
            if ((context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
                return "0"
            }
            return "1"
        }
    }
}
