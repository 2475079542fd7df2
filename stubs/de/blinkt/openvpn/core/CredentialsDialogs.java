// Stand-in for the OpenVPN engine's credentials dialogs (the engine is not in this repo and can't
// be had from a registry): asks for the password of the profile named in the intent and starts it.
package de.blinkt.openvpn.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import de.blinkt.openvpn.LaunchVPN;

public class CredentialsDialogs {
    public static class Factory {
        /**
         * The password dialog for the profile whose UUID is the intent's LaunchVPN.EXTRA_KEY, or
         * null without one. finishActivity: the host activity closes with the dialog.
         */
        public static DialogFragment createDialog(Intent intent, boolean finishActivity) {
            String uuid = intent.getStringExtra(LaunchVPN.EXTRA_KEY);
            if (uuid == null) {
                return null;
            }
            Bundle args = new Bundle();
            args.putString(LaunchVPN.EXTRA_KEY, uuid);
            args.putBoolean("finishActivity", finishActivity);
            PasswordDialog dialog = new PasswordDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }

    public static class PasswordDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            EditText password = new EditText(requireContext());
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            return new AlertDialog.Builder(requireContext())
                    .setTitle("请输入密码")
                    .setView(password)
                    .setPositiveButton("确定", (dialog, which) -> startActivity(new Intent(requireContext(), LaunchVPN.class)
                            .putExtra(LaunchVPN.EXTRA_KEY, requireArguments().getString(LaunchVPN.EXTRA_KEY))
                            .putExtra(LaunchVPN.EXTRA_PASSWORD, password.getText().toString())))
                    .setNegativeButton("取消", null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (requireArguments().getBoolean("finishActivity") && getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
