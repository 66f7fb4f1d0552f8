// Stand-in for the survey SDK's invitation fragment (de.drabelix, not served): a DialogFragment that shows the
// invitation layout and passes its clicks to the given listener; it cannot be cancelled.
package de.drabelix;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import de.drabelix.sdk.core.Invitation;

public class InvitationFragment extends DialogFragment {
    private Invitation invitation;
    private View.OnClickListener clickListener;

    public static InvitationFragment newInstance(Invitation invitation, View.OnClickListener clickListener) {
        InvitationFragment fragment = new InvitationFragment();
        fragment.invitation = invitation;
        fragment.clickListener = clickListener;
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(InvitationDialog.inflateView(invitation, getActivity(), clickListener));
        return dialog;
    }
}
