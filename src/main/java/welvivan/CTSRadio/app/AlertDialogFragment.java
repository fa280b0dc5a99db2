/*
 * Builds the alert that IntroActivity shows from a flag and an optional message, and sends button
 * presses back to IntroActivity. getInstance packs the flag and message into the fragment's
 * arguments. onCreateDialog reads them back each time the dialog is created, picks the message and
 * button strings for the flag, and wires the listeners. Only APP_VERSION gets a negative button.
 * The hosting activity must be an IntroActivity, because both listeners cast getActivity() to it.
 */
package welvivan.CTSRadio.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

// IntroActivity 의 알림창: APP_VERSION, NETWORK_ERROR, OVERLAY_PERMISSION
public class AlertDialogFragment extends DialogFragment
{
    /**
     * The values travel in setArguments rather than in fields, so they survive the fragment being
     * recreated, for example after a rotation.
     */
    public static AlertDialogFragment getInstance(final String alertFlag, final Context context, final String message)
    {
        Bundle bundle = new Bundle();
        bundle.putString("alertFlag", alertFlag);
        bundle.putString("message", message);

        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        alertDialogFragment.setArguments(bundle);
        return alertDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // requireArguments throws if the fragment was not built through getInstance.
        final String alertFlag = requireArguments().getString("alertFlag");
        String message = requireArguments().getString("message");
        int alert_message;
        int alert_positive_button;
        // Zero means no negative button, and only the APP_VERSION branch changes it.
        int alert_negative_button = 0;

        if(alertFlag.equalsIgnoreCase("APP_VERSION"))
        {
            alert_message = R.string.alert_app_version_message;
            alert_positive_button = R.string.alert_app_version_positive_button;
            alert_negative_button = R.string.alert_app_version_negative_button;
        }
        else if(alertFlag.equalsIgnoreCase("NETWORK_ERROR"))
        {
            alert_message = R.string.alert_network_error_message;
            alert_positive_button = R.string.alert_network_error_positive_button;
        }
        else
        {
            // Any flag other than APP_VERSION or NETWORK_ERROR falls back to the
            // overlay-permission text, including flags this class does not know.
            alert_message = R.string.alert_overlay_permission_message;
            alert_positive_button = R.string.alert_overlay_permission_positive_button;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(requireActivity());
        alert.setTitle(R.string.alert_title);
        // A non-empty message passed to getInstance replaces the resource text. Null or "" shows
        // the flag's default message.
        alert.setMessage(message == null || message.equals("") ? getString(alert_message) : message);

        alert.setPositiveButton(alert_positive_button, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                ((IntroActivity)getActivity()).doPositiveClick(alertFlag);
            }
        });

        // NETWORK_ERROR and the fallback case leave the dialog with a single button.
        if(alert_negative_button != 0)
        {
            alert.setNegativeButton(alert_negative_button, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    ((IntroActivity)getActivity()).doNegativeClick(alertFlag);
                }
            });
        }

        return alert.create();
    }
}
