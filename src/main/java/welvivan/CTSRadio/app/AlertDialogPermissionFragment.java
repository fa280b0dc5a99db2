/*
 * Builds a two-button permission alert and sends the user's choice back to MainActivity.
 * getInstance writes the flag, context and message into static fields and into the argument bundle
 * of one shared fragment object, then returns that object. onCreateDialog reads the static fields,
 * or the bundle when they are empty, and picks the button labels by flag. Each button passes the
 * same flag to MainActivity's doPositiveClick or doNegativeClick. getInstance must run before the
 * dialog is shown, and the host activity must be a MainActivity because both listeners cast
 * getActivity() to it.
 */
package welvivan.CTSRadio.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class AlertDialogPermissionFragment extends DialogFragment
{
    /**
     * String resource ids for the two button labels, chosen in onCreateDialog from the flag.
     */
    private int alert_positive_button;
    private int alert_negative_button;
    AlertDialog.Builder alert = null;
    private static String alertFlag;
    private static Context context;
    private static String message;
    /**
     * Every getInstance call returns this same object and replaces its arguments.
     */
    private static AlertDialogPermissionFragment alertDialogPermissionFragment = new AlertDialogPermissionFragment();

    public static AlertDialogPermissionFragment getInstance(final String alertFlag, final Context context, final String message)
    {
        AlertDialogPermissionFragment.alertFlag = alertFlag;
        AlertDialogPermissionFragment.context = context;
        AlertDialogPermissionFragment.message = message;

        // These keys must match the ones read back in onCreateDialog when the static fields are
        // null.
        Bundle arguments = new Bundle();
        arguments.putString("alertFlag", alertFlag);
        arguments.putString("message", message);
        alertDialogPermissionFragment.setArguments(arguments);

        return alertDialogPermissionFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        if(alertFlag == null)// Restored by the system in a new process: the static fields are gone
        {
            alertFlag = getArguments().getString("alertFlag");
            message = getArguments().getString("message");
        }

        // The flag is compared ignoring case, so "permission" takes the same branch as
        // "PERMISSION".
        if(alertFlag.equalsIgnoreCase("PERMISSION"))
        {
            alert_positive_button = R.string.alert_default_permission_positive_button;
            alert_negative_button = R.string.alert_default_permission_negative_button;
            alert = new AlertDialog.Builder(getActivity());
        }
        else if(alertFlag.equalsIgnoreCase("CUSTOMIZED_PERMISSION"))
        {
            alert_positive_button = R.string.alert_customized_permission_positive_button;
            alert_negative_button = R.string.alert_customized_permission_negative_button;
            alert = new AlertDialog.Builder(getActivity());
        }

        // The title is a fixed literal rather than a string resource, so it does not change with
        // the device language.
        alert.setTitle("권한 알림");
        alert.setMessage(message);

        alert.setPositiveButton(alert_positive_button, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The flag is read from the static field when the button is clicked, not when the
                // dialog was built.
                if(alertFlag.equalsIgnoreCase("PERMISSION"))
                    ((MainActivity)getActivity()).doPositiveClick("PERMISSION");
                else if(alertFlag.equalsIgnoreCase("CUSTOMIZED_PERMISSION"))
                    ((MainActivity)getActivity()).doPositiveClick("CUSTOMIZED_PERMISSION");
            }
        });

        alert.setNegativeButton(alert_negative_button, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if(alertFlag.equalsIgnoreCase("PERMISSION"))
                    ((MainActivity)getActivity()).doNegativeClick("PERMISSION");
                else if(alertFlag.equalsIgnoreCase("CUSTOMIZED_PERMISSION"))
                    ((MainActivity)getActivity()).doNegativeClick("CUSTOMIZED_PERMISSION");
            }
        });

        // DialogFragment shows this dialog and dismisses it after either button is pressed.
        return alert.create();
    }


}
