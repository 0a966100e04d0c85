/*
 * Turns a click on one of an App Action screen's controls into an action, chosen by a small
 * numeric id that is fixed when the listener is built. Most ids either open the activity's
 * edit-or-replace dialog for one gesture or event, or call performClick on one of the activity's
 * action text views so that view's own click handling runs. A few ids do other work: one builds a
 * name dialog, one opens the permissions screen, and one shows a help dialog the first time before
 * the context chooser.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.activities.PermissionsActivity;
import com.zalvifen.penstar.base.Event;

public final class AppActionClickListener implements View.OnClickListener {
   // Selects which of the activity's click handlers this listener runs.
   public final byte actionId;
   /**
    * The activity that owns the views, dialogs and preferences every case acts on; the listener
    * keeps no other state.
    */
   public final AppActionActivity activity;

   /**
    * The id is not checked here: any value other than 0 to 28, including negative bytes, falls to
    * the default case.
    */
   public AppActionClickListener(AppActionActivity activity, byte actionId) {
     this.actionId = actionId;
     this.activity = activity;
   }

   /**
    * Even ids from 0 to 28 usually forward a click and odd ids usually open a gesture dialog, but
    * 10, 20 and 22 break this pattern, so check each case on its own rather than relying on
    * parity.
    */
   @Override
   public final void onClick(View view) {
      switch(actionId) {
         case 0:
            activity.swipeUpActionText.performClick();
            break;
         case 1:
            activity.showEditOrReplaceDialog(Event.GESTURE_DOWN);
            break;
         case 2:
            activity.swipeDownActionText.performClick();
            break;
         case 3:
            activity.showEditOrReplaceDialog(Event.GESTURE_LEFT);
            break;
         case 4:
            activity.swipeLeftActionText.performClick();
            break;
         case 5:
            activity.showEditOrReplaceDialog(Event.GESTURE_RIGHT);
            break;
         case 6:
            activity.swipeRightActionText.performClick();
            break;
         case 7:
            activity.showEditOrReplaceDialog(Event.GESTURE_POINTY_UP);
            break;
         case 8:
            activity.pointyUpActionText.performClick();
            break;
         case 9:
            activity.showEditOrReplaceDialog(Event.GESTURE_POINTY_DOWN);
            break;
         case 10:
            // Inflated with a null parent, so the dialog supplies the layout parameters once the
            // view is set on the builder.
            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_name, null);
            EditText nameText = dialogView.findViewById(R.id.edit_text_name);
            AlertDialog.Builder nameBuilder = new AlertDialog.Builder(activity);
            nameBuilder.setTitle(R.string.dialog_name_title);
            nameBuilder.setView(dialogView);
            // Both buttons get null listeners; their behaviour is left to the show listener below,
            // which receives the text field and mode 0.
            nameBuilder.setNegativeButton(R.string.dialog_button_cancel, null);
            nameBuilder.setPositiveButton(R.string.dialog_button_confirm, null);
            Dialog dialog = nameBuilder.create();
            dialog.setOnShowListener(new DialogShowListener(activity, nameText, (byte) 0));
            dialog.show();
            break;
         case 11:
            activity.pointyDownActionText.performClick();
            break;
         case 12:
            activity.showEditOrReplaceDialog(Event.GESTURE_POINTY_LEFT);
            break;
         case 13:
            activity.pointyLeftActionText.performClick();
            break;
         case 14:
            activity.showEditOrReplaceDialog(Event.GESTURE_POINTY_RIGHT);
            break;
         case 15:
            activity.pointyRightActionText.performClick();
            break;
         case 16:
            activity.showEditOrReplaceDialog(Event.GESTURE_CIRCLE_CW);
            break;
         case 17:
            activity.circleCwActionText.performClick();
            break;
         case 18:
            activity.showEditOrReplaceDialog(Event.GESTURE_CIRCLE_CCW);
            break;
         case 19:
            activity.circleCcwActionText.performClick();
            break;
         case 20:
            Intent intent = new Intent(activity, PermissionsActivity.class);
            activity.startActivity(intent);
            break;
         case 21:
            activity.showEditOrReplaceDialog(Event.GESTURE_SHAKE);
            break;
         case 22:
            // The flag defaults to 0, so the help dialog appears until something stores a non-zero
            // "ShowAppHelp" value; after that the chooser opens directly.
            if(Preferences.flags.getInt("ShowAppHelp", 0) == 0) {
               AlertDialog.Builder helpBuilder = new AlertDialog.Builder(activity);
               helpBuilder.setTitle(R.string.dialog_contexts_title);
               helpBuilder.setMessage(R.string.dialog_contexts_message);
               helpBuilder.setPositiveButton(R.string.dialog_button_understood, new AppActionDialogClickListener(activity, 3));
               // Not cancelable, so the only way out is the confirm button, whose listener gets
               // code 3.
               helpBuilder.setCancelable(false);
               helpBuilder.show();
            } else {
               activity.showContextChooser();
            }
            break;
         case 23:
            activity.shakeActionText.performClick();
            break;
         case 24:
            activity.showEditOrReplaceDialog(Event.CLICK);
            break;
         case 25:
            activity.clickActionText.performClick();
            break;
         case 26:
            activity.showEditOrReplaceDialog(Event.DOUBLE_CLICK);
            break;
         case 27:
            activity.doubleClickActionText.performClick();
            break;
         case 28:
            activity.showEditOrReplaceDialog(Event.LONG_CLICK);
            break;
         // Catches id 29 and every other unmatched value, so a wrong id still clicks the
         // long-click text instead of failing.
         default:
            activity.longClickActionText.performClick();
      }

   }
}
