/*
 * Shows and adjusts one ShowcaseView tutorial overlay over an activity. showTutorial builds the
 * overlay once per step id, skipping ids already marked shot in the showcase_internal preferences
 * and refusing while another is showing. The other methods then move the highlight, text and
 * button of that same overlay and do nothing before it exists. The showing flag follows the
 * overlay through its event listener, and TutorialSteps checks it before each step.
 */
package de.valvirel.mehr_tanken.utils.tutorial;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;

import android.content.Context;
import android.view.MotionEvent;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.PointTarget;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import de.ralvatia.mehr_tanken_paid.R;

public class TutorialHelper {

    private Activity activity;
    private ShowcaseView showcaseView;
    /**
     * Guards showTutorial against stacking a second overlay while one is on screen.
     */
    private boolean showing = false;

    public TutorialHelper(Activity activity) {
        this.activity = activity;
        this.showing = false;
    }

    public void showTutorial(int step) {
        if(activity == null) return;
        if(this.showing) return;
        // the step also serves as the single-shot id of the showcase
        long shotId = step;
        // The key is hasShot followed by the id, e.g. hasShot124 for the start step.
        if(activity.getSharedPreferences("showcase_internal", Context.MODE_PRIVATE).getBoolean("hasShot" + shotId, false)) return;

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(activity, true);
        Target target;
        // Only 124 gives the top-right corner with the first tutorial text; any other step, such
        // as 934, shows the favorite-button text.
        if (step != 124) {
            // The favorite button sits on the station details; on a screen without it the text shows alone.
            View favorite = activity.findViewById(R.id.buttonFavorite);
            target = favorite != null ? new ViewTarget(favorite) : Target.NONE;
            builder.setContentTitle(R.string.tutorial_part7_title).setContentText(R.string.tutorial_part7_text);
        } else {
            // Point (size.x, 0) is the top-right corner of the display, e.g. (1080, 0) on a
            // 1080-wide screen.
            target = new PointTarget(size.x, 0);
            builder.setContentTitle(R.string.tutorial_part1_title).setContentText(R.string.tutorial_part1_text);
        }

        showcaseView = builder.setTarget(target)
                .singleShot(shotId)
                .setStyle(R.style.CustomShowcaseTheme).build();

        // Only set here when showcaseView.isShowing() is true. Otherwise the flag waits for the listener.
        if(showcaseView.isShowing()) this.showing = true;
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
                // The flag drops as soon as hiding starts, so showTutorial may build the next
                // overlay during the fade-out.
                showing = false;
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView hidden) {
                // The fade-out of a hidden showcase can end after the next one is shown: only the current one counts.
                if (hidden == showcaseView) showing = false;
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
                showing = true;
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
            }
        });
    }

    public boolean isShowing() {
        return showing;
    }

    void highlightView(View view) {
        if(activity == null) return;
        if(showcaseView == null) return;
        if(view == null) return;

        // The true argument asks the overlay to animate its move to the new target.
        showcaseView.setShowcase(new ViewTarget(view), true);
    }

    void highlightPoint(int x, int y) {
        if(activity == null) return;
        if(showcaseView == null) return;

        showcaseView.setShowcase(new PointTarget(x, y), true);
    }

    void highlightTarget(Target target) {
        if(showcaseView == null) return;
        if(target == null) return;

        showcaseView.setShowcase(target, true);
    }

    void clearTarget() {
        if(showcaseView == null) return;
        // With Target.NONE the overlay shows only its text, with nothing highlighted.
        showcaseView.setTarget(Target.NONE);
    }

    void setButtonText(String text) {
        if(showcaseView == null) return;
        showcaseView.setButtonText(text);
    }

    public void setTitleAndText(int title, int text) {
        if(activity == null) return;
        if(showcaseView == null) return;

        showcaseView.setContentTitle(activity.getResources().getString(title));
        showcaseView.setContentText(activity.getResources().getString(text));
    }

    public void hide() {
        if(activity == null) return;
        if(showcaseView == null) return;
        showcaseView.hide();
    }
}
