package de.valvirel.mehr_tanken.utils.tutorial;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;

import com.github.a.a.a.c_2;
import com.github.a.a.e;

import de.ralvatia.mehr_tanken_paid.R;

/**
 * Holds at most one showcase and tracks whether it is visible. The highlight and text methods do
 * nothing until showTutorial has created a showcase.
 */
public class TutorialHelper {

    private Activity activity;
    private com.github.a.a.i showcaseView;
    /**
     * Set in showTutorial and in the event listener. hide() does not clear it, so it only turns
     * false through the listener callbacks.
     */
    private boolean showing = false;

    public TutorialHelper(Activity activity) {
        this.activity = activity;
        this.showing = false;
    }

    /**
     * Returns early without a live activity, while a showcase is already showing, or when the
     * static check on this shot id is true. Step 124 starts on a point at the top-right corner;
     * any other step targets the favorite button.
     */
    public void showTutorial(int step) {
        if(activity == null) return;
        if(this.showing) return;
        // the step also serves as the single-shot id of the showcase
        long shotId = step;
        if(com.github.a.a.i.a(activity, shotId)) return;

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        com.github.a.a.i.a_2 builder = new com.github.a.a.i.a_2(activity, true);
        com.github.a.a.a.b_2 target;
        if (step != 124) {
            target = new c_2(activity.findViewById(R.id.buttonFavorite));
            builder.a(R.string.tutorial_part7_title).b(R.string.tutorial_part7_text);
        } else {
            target = new com.github.a.a.a.a_2(size.x, 0);
            builder.a(R.string.tutorial_part1_title).b(R.string.tutorial_part1_text);
        }

        showcaseView = builder.a(target)
                .a(shotId)
                .c(R.style.CustomShowcaseTheme).a();

        // Only set here when showcaseView.a() is false. Otherwise the flag waits for the listener.
        if(!showcaseView.a()) this.showing = true;
        // Two callbacks clear the flag and the third sets it. TutorialSteps gates every step on
        // it.
        showcaseView.setOnShowcaseEventListener(new e() {
            @Override
            public void a(com.github.a.a.i showcaseView) {
                showing = false;
            }

            @Override
            public void b(com.github.a.a.i showcaseView) {
                showing = false;
            }

            @Override
            public void c(com.github.a.a.i showcaseView) {
                showing = true;
            }
        });
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Unlike highlightTarget, this also requires the activity and skips a null view.
     */
    void highlightView(View view) {
        if(activity == null) return;
        if(showcaseView == null) return;
        if(view == null) return;

        showcaseView.a(new c_2(view), true);
    }

    void highlightPoint(int x, int y) {
        if(activity == null) return;
        if(showcaseView == null) return;

        showcaseView.a(new com.github.a.a.a.a_2(x, y), true);
    }

    void highlightTarget(com.github.a.a.a.b_2 target) {
        if(showcaseView == null) return;
        if(target == null) return;

        showcaseView.a(target, true);
    }

    void clearTarget() {
        if(showcaseView == null) return;
        showcaseView.setTarget(com.github.a.a.a.b_2.a);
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

    /**
     * The showing flag is cleared only if the listener fires for this hide.
     */
    public void hide() {
        if(activity == null) return;
        if(showcaseView == null) return;
        showcaseView.c();
    }
}
