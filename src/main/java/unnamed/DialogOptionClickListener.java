/*
 * Maps an option number to a web page: 0 and 1 to feedback pages and 2 to 4 to donation pages,
 * with every value above 3 falling to the last. Each click dismisses the dialog and then starts an
 * ACTION_VIEW intent from the fragment.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zalvifen.penstar.activities.SettingsActivity;

/**
 * Options of the contact and donate dialogs: 0 suggest a feature, 1 report a bug, 2 Revolut,
 * 3 Wise, 4 PayPal. Each closes the dialog and opens its page.
 */
public final class DialogOptionClickListener implements View.OnClickListener {
  public final byte option;
  public final SettingsActivity.SettingsFragment fragment;
  public final AlertDialog dialog;

  public DialogOptionClickListener(SettingsActivity.SettingsFragment fragment, AlertDialog dialog, byte option) {
    this.option = option;
    this.fragment = fragment;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    String url;
    switch (option) {
      case 0:
        url = "https://vendor.example/app/suggest-feature";
        break;
      case 1:
        url = "https://vendor.example/app/report-bug";
        break;
      case 2:
        url = "https://vendor.example/donate/revolut";
        break;
      case 3:
        url = "https://vendor.example/donate/wise";
        break;
      default:
        url = "https://vendor.example/donate/paypal";
        break;
    }
    // Dismissed before the page opens, so the dialog is gone on return.
    dialog.dismiss();
    // Started through the fragment, which must still be attached to its activity.
    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }
}
