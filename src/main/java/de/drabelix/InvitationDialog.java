/*
 * Shows an invitation either as a plain Dialog or as a DialogFragment, and turns the user's button
 * click into a ParticipationRecord that is handed to the ParticipationListener. A caller gets an
 * instance from create() and then calls createDialog() or createFragment(). Both methods store the
 * invitation that onClick reads later. inflateView fills the layout from the invitation, sends
 * every button to the same click listener and starts an asynchronous logo load when a logo URL is
 * given. onClick dismisses whichever container is showing, maps the clicked view's id to a choice
 * and, for participation, also opens the invitation URL.
 */
package de.drabelix;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.drabelix.sdk.ParticipationChoice;
import de.drabelix.sdk.R;
import de.drabelix.sdk.core.Invitation;
import de.drabelix.sdk.core.ParticipationRecord;
import de.drabelix.sdk.core.tasks.LogoLoadTask;
import de.drabelix.sdk.listener.ParticipationListener;
import de.drabelix.sdk.util.Log;

public class InvitationDialog implements View.OnClickListener {

    private static final String TAG = InvitationDialog.class.getCanonicalName();

    private Context context;
    /**
     * Set by createDialog and cleared in onClick right after dismissal, so a repeated click does
     * not dismiss the dialog a second time.
     */
    private Dialog dialog;
    private ParticipationListener listener;

    private Invitation invitation;
    private DialogFragment fragment;

    public InvitationDialog() {
    }

    private InvitationDialog(Context context, ParticipationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The context given here is used to build the dialog, inflate views, start the browser and
     * create participation records.
     */
    public static InvitationDialog create(Context context, ParticipationListener listener) {
        return new InvitationDialog(context, listener);
    }

    /**
     * Creates the invitation dialog. The dialog is not cancelable, clicking on participation or
     * non-participation is handled by calling the onParticipationChosen() method of the ParticipationListener.
     *
     * @return the invitation dialog
     */
    public Dialog createDialog(Invitation invitation) {
        this.invitation = invitation;
        dialog = new Dialog(context);
        // Because the dialog is not cancelable, back or an outside touch does not close it, and it
        // closes through a button click handled in onClick.
        dialog.setCancelable(false);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own background define what is
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Passing this instance as the click listener routes all three buttons to onClick.
        dialog.setContentView(inflateView(invitation, context, this));
        return dialog;
    }

    @TargetApi(11)
    public DialogFragment createFragment(Invitation invitation) {
        // Stored so that onClick can read the URL when the fragment's buttons are clicked.
        this.invitation = invitation;
        // The fragment gets this instance, and the stored reference lets onClick dismiss the
        // fragment later.
        fragment = InvitationFragment.newInstance(invitation, this);
        return fragment;
    }

    /**
     * Inflates the invitation layout view.
     * @return the view which is displayed for the invitation
     */
    public static View inflateView(Invitation invitation, Context context, View.OnClickListener clickListener) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent, so the root element's layout parameters are not
        // resolved against a container; the dialog or fragment attaches the view itself.
        View rootView = li.inflate(R.layout.iamde_invitation_dialog, null);

        TextView title = (TextView)rootView.findViewById(R.id.invitationTitle);
        title.setText(invitation.getTitle());

        TextView text = (TextView)rootView.findViewById(R.id.invitationText);
        text.setText(invitation.getText());

        Button participate = (Button)rootView.findViewById(R.id.participateButton);
        participate.setText(invitation.getParticipateText());
        participate.setOnClickListener(clickListener);

        Button doNotParticipate = (Button)rootView.findViewById(R.id.doNotParticipateButton);
        doNotParticipate.setText(invitation.getDoNotParticipateText());
        doNotParticipate.setOnClickListener(clickListener);

        Button neverParticipate = (Button)rootView.findViewById(R.id.neverParticipateButton);
        // ORs the underline flag into the current paint flags, which draws the opt-out label
        // underlined while keeping the other flags set.
        neverParticipate.setPaintFlags(neverParticipate.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        neverParticipate.setText(invitation.getNeverParticipateText());
        neverParticipate.setOnClickListener(clickListener);

        ImageView logoView = (ImageView) rootView.findViewById(R.id.customLogo);
        String logoUrl = invitation.getLogoUrl();
        // The logo is optional: a null or empty URL, or a layout without the customLogo view,
        // skips loading and leaves the image view as inflated.
        if(logoUrl != null && !logoUrl.equals("") && logoView != null) {
            // From API 11 on, AsyncTask.execute runs tasks one after another, so the thread pool
            // executor is used to let the logo load run alongside other tasks.
            if (Build.VERSION.SDK_INT >= 11) {
                new LogoLoadTask(logoView, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, logoUrl);
            } else {
                new LogoLoadTask(logoView, context).execute(logoUrl);
            }
        }

        return rootView;
    }

    /**
     * Click listener which is used on all clickable elements in the invitation layout.
     */
    @TargetApi(11)
    @Override
    public void onClick(View source) {
        // Dismissal happens before the choice is handled; nulling the reference means a later
        // click skips this step.
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if(fragment != null) {
            fragment.dismiss();
            fragment = null;
        }

        // Stays null for any view id other than the three buttons, and in that case the listener
        // is not called.
        ParticipationRecord participationRecord = null;
        if(source.getId() == R.id.neverParticipateButton) {
            participationRecord = ParticipationRecord.create(ParticipationChoice.OPT_OUT, context);
        } else if(source.getId() == R.id.doNotParticipateButton) {
            participationRecord = ParticipationRecord.create(ParticipationChoice.DOES_NOT_PARTICIPATE, context);
        } else if(source.getId() == R.id.participateButton) {
            participationRecord = ParticipationRecord.create(ParticipationChoice.PARTICIPATE, context);

            // Open the invitation URL
            String url = invitation.getUrl();
            Log.debug(TAG, "Opening url: " + url);
            // If no installed app can handle the view intent, startActivity throws
            // ActivityNotFoundException and the listener is not reached.
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(launchBrowser);
        }

        // Pass the participation record back to the library consumer
        if(participationRecord != null) {
            // Called after dismissal and, for participation, after the browser has been launched.
            listener.onParticipationChosen(participationRecord);
        }
    }
}
