/*
 * Shows a credentials dialog built from the launching intent. onCreate passes the intent to
 * CredentialsDialogs.Factory. When the factory returns no fragment, the activity finishes at once,
 * so it never stays on screen without a dialog.
 */
package de.blinkt.openvpn.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import de.blinkt.openvpn.core.CredentialsDialogs;

import kotlin.jvm.internal.Intrinsics;

public final class CredentialsPopup extends AppCompatActivity {
   public final void showCredentialsDialog(Intent intent) {
      DialogFragment fragment = CredentialsDialogs.Factory.createDialog(intent, true);
      if (fragment == null) {
         this.finish();
      } else {
         fragment.show(this.getSupportFragmentManager(), "dialog");
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Intent intent = this.getIntent();
      Intrinsics.checkNotNull(intent);
      this.showCredentialsDialog(intent);
   }
}
