package de.valvirel.mehr_tanken.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

/**
 * <p>This class is used to create a multiple-exclusion scope for a set of
 * radio buttons. Checking one radio button that belongs to a radio group
 * unchecks any previously checked radio button within the same group.</p>
 * <p>
 * Unlike {@link android.widget.RadioGroup}, the radio buttons are laid out
 * as in a {@link android.widget.RelativeLayout}.
 * </p>
 */
public class RelativeRadioGroup extends RelativeLayout {
    /**
     * -1 means nothing is selected. It is the same value a view reports when it has no id.
     */
    private int checkedId = -1;
    /**
     * Set while the group itself calls setChecked, so CheckedListener does not treat that change
     * as a user selection.
     */
    private boolean ignoreCheckedChange = false;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private OnCheckedIdChangeListener checkedChangeCallback;
    private HierarchyListener hierarchyListener;

    public RelativeRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    private void initListeners() {
        this.checkedChangeListener = new CheckedListener();
        this.hierarchyListener = new HierarchyListener();
        // Goes to super so the internal listener stays installed. The override below stores
        // outside listeners as the delegate instead of replacing it.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        this.hierarchyListener.delegate = listener;
    }

    /**
     * During inflation, addView may already have recorded a checked button. This re-applies that
     * check with the listener muted and then notifies the callback.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (checkedId != -1) {
            ignoreCheckedChange = true;
            setChildChecked(checkedId, true);
            ignoreCheckedChange = false;
            setCheckedId(checkedId);
        }
    }

    /**
     * A child that arrives already checked becomes the selection. The previous selection is
     * unchecked silently first, so only one button stays checked.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            if (button.isChecked()) {
                ignoreCheckedChange = true;
                if (checkedId != -1) {
                    setChildChecked(checkedId, false);
                }
                ignoreCheckedChange = false;
                setCheckedId(button.getId());
            }
        }

        super.addView(child, index, params);
    }

    /**
     * <p>Sets the selection to the radio button whose identifier is passed in
     * parameter. Using -1 as the selection identifier clears the selection.</p>
     *
     * @param id the unique id of the radio button to select in this group
     * @see #getCheckedRadioButtonId()
     */
    public void check(int id) {
        // don't even bother
        if (id != -1 && (id == checkedId)) {
            return;
        }

        // These calls are not muted, so CheckedListener also runs for each of them.
        if (checkedId != -1) {
            setChildChecked(checkedId, false);
        }

        if (id != -1) {
            setChildChecked(id, true);
        }

        setCheckedId(id);
    }

    /**
     * Notifies the callback on every call, even when the id is unchanged.
     */
    private void setCheckedId(int id) {
        checkedId = id;
        if (checkedChangeCallback != null) {
            checkedChangeCallback.onCheckedIdChanged(this, checkedId);
        }
    }

    /**
     * findViewById searches the whole subtree. Ids that match nothing, or match a non-RadioButton,
     * are ignored.
     */
    private void setChildChecked(int id, boolean checked) {
        final View view = findViewById(id);
        if (view != null && view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }

    /**
     * <p>Returns the identifier of the selected radio button in this group.
     * Upon empty selection, the returned value is -1.</p>
     *
     * @return the unique id of the selected radio button in this group
     * @see #check(int)
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * <p>Register a callback to be invoked when the checked radio button
     * changes in this group.</p>
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedIdChangeListener listener) {
        this.checkedChangeCallback = listener;
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RelativeLayout.LayoutParams;
    }

    /**
     * Children without their own params fill the group in both directions.
     */
    protected RelativeLayout.LayoutParams createDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Reports the RadioGroup class name so accessibility services treat this as a radio group.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return RadioGroup.class.getName();
    }

    /**
     * <p>Interface definition for a callback to be invoked when the checked
     * radio button changed in this group.</p>
     */
    public interface OnCheckedIdChangeListener {
        /**
         * <p>Called when the checked radio button has changed. When the
         * selection is cleared, checkedId is {@code -1}.</p>
         *
         * @param group     the group in which the checked radio button has changed
         * @param checkedId the unique identifier of the newly checked radio button
         */
        public void onCheckedIdChanged(RelativeRadioGroup group, int checkedId);
    }

    /**
     * <p>A pass-through listener acts upon the events and dispatches them
     * to another listener. This allows the group to set its own internal
     * hierarchy change listener without preventing the user to setup his.</p>
     */
    private class HierarchyListener implements OnHierarchyChangeListener {
        private OnHierarchyChangeListener delegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct RadioButton children are wired into the group. Nested buttons keep their
            // own listeners.
            if (parent == RelativeRadioGroup.this && child instanceof RadioButton) {
                int id = child.getId();
                // generates an id if it's missing
                if (id == -1) {
                    // Below API 17 no id can be generated, so the id stays -1.
                    id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                            View.generateViewId() : id;
                    child.setId(id);
                }

                ((RadioButton) child).setOnCheckedChangeListener(checkedChangeListener);
            }

            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Detaches the group's listener so a removed button no longer changes the selection.
            if (parent == RelativeRadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }

            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }

    /**
     * Runs for both checking and unchecking. Either way, the button's id becomes checkedId.
     */
    private class CheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // prevents from infinite recursion
            if (ignoreCheckedChange) {
                return;
            }

            // The previous button is unchecked while muted, so its own callback cannot re-enter
            // this method.
            ignoreCheckedChange = true;
            if (checkedId != -1) {
                setChildChecked(checkedId, false);
            }
            ignoreCheckedChange = false;

            int id = buttonView.getId();
            setCheckedId(id);
        }
    }
}
