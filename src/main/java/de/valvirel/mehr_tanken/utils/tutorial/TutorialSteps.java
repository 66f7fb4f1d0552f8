/*
 * Drives a multi-screen app tutorial through the single overlay of a TutorialHelper. start and
 * startFromFavorites open the overlay and, when none is up, record the first step of their track,
 * 100 or 1000. Each show method moves the highlight and text and stores its own step constant in
 * currentStep, and advance dispatches on that value to the matching method. Every step does
 * nothing unless the helper reports an overlay showing. Highlights are views, the toolbar's
 * button, or points derived from display size and density.
 */
package de.valvirel.mehr_tanken.utils.tutorial;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;

import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.fragments.NormalSettingsFragment;
import de.valvirel.mehr_tanken.listeners.SearchProviderListener;
import de.valvirel.mehr_tanken.utils.DrawerMenus;

public class TutorialSteps {

    /**
     * Values 100 to 800 form the main track and 1000 to 1200 the favorites track; they serve only
     * as switch labels and currentStep values.
     */
    private final int stepFirst = 100;
    private final int stepSecond = 200;
    private final int stepThird = 300;
    private final int stepFourth = 400;
    private final int stepFifth = 500;
    private final int stepSixth = 600;
    private final int stepSeventh = 700;
    private final int stepEighth = 800;

    private final int stepNinth = 1000;
    private final int stepTenth = 1100;
    private final int stepEleventh = 1200;

    /**
     * 0 matches no case, so advance does nothing until a start or show method sets a step.
     */
    private int currentStep = 0;
    private TutorialHelper helper;
    private Activity activity;

    /**
     * Kept from the last showFragmentStep call so that advance can repeat that step with the same
     * host and fragment.
     */
    private Activity hostActivity;
    private NormalSettingsFragment fragment;

    public TutorialSteps(TutorialHelper helper, Activity activity) {
        setHelper(helper);
        this.activity = activity;
    }

    public void advance() {
        if(!getHelper().isShowing()) return;

        Display display;
        switch(currentStep) {
            case stepFirst:
                display = activity.getWindowManager().getDefaultDisplay();
                showFirstStep(display);
                break;

            case stepSecond:
                display = activity.getWindowManager().getDefaultDisplay();
                showSecondStep(display);
                break;

            case stepThird:
                showToolbarStep();
                break;

            case stepFourth:
                float density = activity.getResources().getDisplayMetrics().density;
                showDensityStep(density);
                break;

            case stepFifth:
                display = activity.getWindowManager().getDefaultDisplay();
                showFifthStep(display);
                break;

            case stepSixth:
                display = activity.getWindowManager().getDefaultDisplay();
                showSixthStep(display);
                break;

            case stepSeventh:
                hideTutorial();
                break;

            case stepEighth:
                showFragmentStep(hostActivity, fragment);
                break;

            case stepNinth:
                showFavoriteButtonStep();
                break;

            case stepTenth:
                display = activity.getWindowManager().getDefaultDisplay();
                showEighthStep(display);
                break;

            case stepEleventh:
                showFinalStep();
                break;
        }
    }

    private TutorialHelper getHelper() {
        return helper;
    }

    private void setHelper(TutorialHelper helper) {
        this.helper = helper;
    }

    public void start() {
        if (!getHelper().isShowing()) {
            // The step is reset only when no overlay is up, so a start during a running tutorial
            // keeps the current position; showTutorial then returns early for the same reason.
            currentStep = stepFirst;
        }
        // 124 selects the top-right corner target and first tutorial text in TutorialHelper.
        getHelper().showTutorial(124);
    }

    private void showFirstStep(Display display) {
        if (getHelper().isShowing()) {
            currentStep = stepFirst;
            Point size = new Point();
            display.getSize(size);
            getHelper().highlightPoint(size.x, 0);
        }
    }

    public void showSecondStep(Display display) {
        if (getHelper().isShowing()) {
            currentStep = stepSecond;
            Point size = new Point();
            display.getSize(size);
            // A point 10 px from the left edge at mid-height, e.g. (10, 960) on a 1080x1920
            // display.
            getHelper().highlightPoint(10, size.y / 2);
            getHelper().setTitleAndText(R.string.tutorial_part3_title, R.string.tutorial_part3_text);
        }
    }

    public void showToolbarStep() {
        if(getHelper().isShowing()) {
            currentStep = stepThird;
            getHelper().highlightTarget(createToolbarTarget());
            getHelper().setTitleAndText(R.string.tutorial_part4_title, R.string.tutorial_part4_text);
        }
    }

    private Target createToolbarTarget() {
        final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.action_bar);
        // The lambda defers the lookup: the point is computed each time the overlay asks for it,
        // so the toolbar's current layout is used rather than the one at creation.
        return () -> findToolbarButtonPoint(toolbar);
    }

    /**
     * Takes the first child that is an ImageButton and returns its ViewTarget point; without one,
     * the toolbar's own point is used.
     */
    private static Point findToolbarButtonPoint(Toolbar toolbar) {
        View view = null;
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            if (ImageButton.class.isInstance(toolbar.getChildAt(i))) {
                view = toolbar.getChildAt(i);
                break;
            }
        }

        if(view != null) {
            final ViewTarget target = new ViewTarget(view);
            return target.getPoint();
        }

        else {
            final ViewTarget target = new ViewTarget(toolbar);
            return target.getPoint();
        }
    }

    public void showDensityStep(float density) {
        if(getHelper().isShowing()) {
            currentStep = stepFourth;
            boolean lowDensity = isLowDensity();
            int drawerId = lowDensity ? 5 : 4;
            DrawerMenus.scrollDrawerTo(activity, drawerId);

            // Offsets are in dp and scaled by density. At hdpi (1.5, 240 dpi, counted as low) x =
            // 247 and y = 435; at xhdpi (2.0, 320 dpi) x = 330 and y = 664. intValue truncates, so
            // 247.5 becomes 247.
            int densityDependentYAddition1 = lowDensity ? 290 : 332;
            int x = Float.valueOf(165 * density).intValue();
            int y = Float.valueOf(densityDependentYAddition1 * density).intValue();
            getHelper().highlightPoint(x, y);
            getHelper().setTitleAndText(R.string.tutorial_part4_1_title, R.string.tutorial_part4_1_text);
        }
    }

    /**
     * DENSITY_HIGH is 240 dpi, so hdpi and anything below counts as low.
     */
    private boolean isLowDensity() {
        return activity.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH;
    }

    public void showFifthStep(Display display) {
        if(getHelper().isShowing()) {
            currentStep = stepFifth;
            Point size = new Point();
            display.getSize(size);
            // The same as the second step but at the right edge, e.g. (1070, 960) on 1080x1920.
            getHelper().highlightPoint(size.x - 10, size.y / 2);
            getHelper().setTitleAndText(R.string.tutorial_part5_title, R.string.tutorial_part5_text);
        }
    }

    public void showSixthStep(Display display) {
        if(getHelper().isShowing()) {
            currentStep = stepSixth;
            Point size = new Point();
            display.getSize(size);
            // Horizontal centre at a quarter of the height, e.g. (540, 480) on 1080x1920.
            getHelper().highlightPoint(size.x / 2, size.y / 4);
            getHelper().setTitleAndText(R.string.tutorial_part6_title, R.string.tutorial_part6_text);
        }
    }

    public void hideTutorial() {
        if(getHelper().isShowing()) {
            currentStep = stepSeventh;
            getHelper().hide();
        }
    }

    public void showFragmentStep(Activity hostActivity, NormalSettingsFragment fragment) {
        if (getHelper().isShowing()) {
            currentStep = stepEighth;
            // Host and fragment are stored before the checks, so a later advance retries with them
            // even when this call returned early.
            this.hostActivity = hostActivity;
            this.fragment = fragment;
            if (hostActivity == null) return;
            // Only a host implementing SearchProviderListener can supply the search provider that
            // highlights the fragment's search mode view.
            if (!(hostActivity instanceof SearchProviderListener)) return;

            SearchProviderListener listener = (SearchProviderListener) hostActivity;
            listener.getSearchProvider().highlightView(fragment.getSearchModeView());
            listener.getSearchProvider().setTitleAndText(R.string.tutorial_part2_title, R.string.tutorial_part2_text);
        }
    }

    public void startFromFavorites() {
        if (!getHelper().isShowing()) {
            currentStep = stepNinth;
        }
        // 934 differs from 124, so TutorialHelper targets the favorite button with the
        // seventh-part text.
        getHelper().showTutorial(934);
    }

    private void showFavoriteButtonStep() {
        if(getHelper().isShowing()) {
            currentStep = stepNinth;
            // A null view, e.g. on a screen without the favorite button, is ignored by
            // highlightView.
            getHelper().highlightView(activity.findViewById(R.id.buttonFavorite));
        }
    }

    public void showEighthStep(Display display) {
        if(getHelper().isShowing()) {
            currentStep = stepTenth;
            Point size = new Point();
            display.getSize(size);
            // Integer math multiplies first: a 1920x1080 landscape display gives (960, 864), a
            // 1080x1920 portrait one (540, 1152).
            if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getHelper().highlightPoint(size.x / 2, size.y * 4/5);
            }
            else {
                getHelper().highlightPoint(size.x / 2, size.y * 3/5);
            }
            getHelper().setTitleAndText(R.string.tutorial_part8_title, R.string.tutorial_part8_text);
        }
    }

    public void showFinalStep() {
        if(getHelper().isShowing()) {
            currentStep = stepEleventh;
            // The last step removes the highlight and relabels the overlay button with the close
            // string.
            getHelper().clearTarget();
            getHelper().setButtonText(activity.getString(R.string.tutorial_close));
            getHelper().setTitleAndText(R.string.tutorial_part9_title, R.string.tutorial_part9_text);
        }
    }
}
