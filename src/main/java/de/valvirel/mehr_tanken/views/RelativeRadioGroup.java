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

import androidx.annotation.IdRes;

/**
 * A special case of {@link android.widget.RadioGroup} that helps with group management for two or more {@link android.widget.RadioButton}s.
 * Basic tasks include maintaining at most one checked {@link android.widget.RadioButton} in a group and responding to mutual exclusion logic
 * to ensure that only one checked item is maintained in the group. Using {@link #check(int)} and {@link #getCheckedRadioButtonId()} you can
 * set and get the currently selected radio button by ID. Subscribing to {@link #setOnCheckedChangeListener(CheckedChangeCallback)} provides
 * a listening callback to receive notifications of changed checked item.
 *
 * This RelativeRadioGroup exposes the layout of the children's RadioButton directly by a RelativeLayout. The RadioButtons have to be at the
 * top-level of the view hierarchy (ie. not embedded in other viewgroups).
 *
 * @see #setOnCheckedChangeListener(CheckedChangeCallback)
 */
public class RelativeRadioGroup extends RelativeLayout {

    /**
     * -1 means no button is checked; check(-1) and clearCheck() restore it.
     */
    private int checkedId			= -1;

    private CheckedChangeCallback checkedChangeCallback;
    private HierarchyChangeListener	hierarchyListener;
    private CompoundButton.OnCheckedChangeListener buttonCheckListener;

    /**
     * Set only around programmatic state changes, so CheckedChangeListener ignores them and does
     * not record the old button as the new selection.
     */
    private boolean internalChange = false;

    public RelativeRadioGroup(final Context context) {
        super(context);
        init();
    }

    public RelativeRadioGroup(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * init for internal use
     */
    private void init() {
        buttonCheckListener = new CheckedChangeListener();
        hierarchyListener = new HierarchyChangeListener();
        // super is used because the own override only stores a delegate; this internal listener
        // must stay installed to wire each added RadioButton.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    /**
     * Set the RadioButtons check state. Only used internally. Checks if all requirements are met.
     *
     * @param id id of the RadioButton that is to be set
     * @param checked true or false
     */
    private void setButtonChecked(int id, final boolean checked) {
        // findViewById also searches nested views; an id that finds nothing, or finds a view that
        // is not a RadioButton, is ignored.
        final View view = findViewById(id);

        if (view != null && view instanceof RadioButton)
            ((RadioButton) view).setChecked(checked);
    }

    /**
     * Set the id for the currently checked RadioButton. Only used internally. Also notifies the registered {@link CheckedChangeCallback} if applicable.
     *
     * @param newCheckedId id that is to be set as checked
     */
    private void setCheckedId(final @IdRes int newCheckedId) {
        checkedId = newCheckedId;
        if (checkedChangeCallback != null)
            checkedChangeCallback.onCheckedChanged2(this, checkedId);
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {

        // A child that arrives already checked becomes the selection. The previous button is
        // unchecked while internalChange is set, so the listener stays quiet, and then the
        // callback gets the new id.
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;

            if (button.isChecked()) {
                internalChange = true;

                if (checkedId != -1)
                    setButtonChecked(checkedId, false);

                internalChange = false;
                setCheckedId(button.getId());
            }
        }

        // super.addView triggers onChildViewAdded, which attaches the check listener and fills in
        // a missing id; the bookkeeping above runs before that.
        super.addView(child, index, params);
    }

    /**
     * Params of any other type fail this check, so ViewGroup replaces them through
     * generateLayoutParams before adding the child.
     */
    @Override
    protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
        return p instanceof RelativeLayout.LayoutParams;
    }

    /**
     * <p>Sets the selection to the radio button whose identifier is passed in
     * parameter. Using -1 as the selection identifier clears the selection;
     * such an operation is equivalent to invoking {@link #clearCheck()}.</p>
     *
     * @param id the unique id of the radio button to select in this group
     *
     * @see #getCheckedRadioButtonId()
     * @see #clearCheck()
     */
    public void check(@IdRes final int id) {
        // don't even bother
        if (id != -1 && (id == checkedId))
            return;

        // uncheck any previously checked button
        if (checkedId != -1)
            setButtonChecked(checkedId, false);

        if (id != -1)
            setButtonChecked(id, true);

        setCheckedId(id);
    }

    /**
     * Reported as RadioGroup so accessibility services treat this view as one.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return RadioGroup.class.getName();
    }

    /**
     * <p>Returns the identifier of the selected radio button in this group.
     * Upon empty selection, the returned value is -1.</p>
     *
     * @return the unique id of the selected radio button in this group
     *
     * @see #check(int)
     * @see #clearCheck()
     */
    @IdRes
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * <p>Clears the selection. When the selection is cleared, no radio button
     * in this group is selected and {@link #getCheckedRadioButtonId()} returns
     * -1.</p>
     *
     * @see #check(int)
     * @see #getCheckedRadioButtonId()
     */
    public void clearCheck() {
        check(-1);
    }

    @Override
    protected RelativeLayout.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the whole group, MATCH_PARENT in both directions.
        return new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // update internal value now that all children are added again
        if (checkedId != -1) {
            internalChange = true;
            setButtonChecked(checkedId, true);
            internalChange = false;
            setCheckedId(checkedId);
        }
    }

    /**
     * Register a callback to be invoked when the checked radio button
     * changes in this group.
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(CheckedChangeCallback listener) {
        checkedChangeCallback = listener;
    }

    /**
     * <p>Internally used to manage radio button selection.</p>
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            if (internalChange)
                return;

            internalChange = true;

            if (checkedId != -1)
                setButtonChecked(checkedId, false);

            internalChange = false;

            int id = buttonView.getId();
            setCheckedId(id);
        }
    }

    @Override
    public void setOnHierarchyChangeListener(final ViewGroup.OnHierarchyChangeListener listener) {
        // Keeps the internal hierarchy listener installed and forwards events to the given
        // listener after it; null removes only the forwarding.
        hierarchyListener.delegate = listener;
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(final AttributeSet attrs) {
        return new RelativeLayout.LayoutParams(getContext(), attrs);
    }

    public interface CheckedChangeCallback {
        void onCheckedChanged2(final RelativeRadioGroup group, final @IdRes int checkedId);
    }

    private class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
        private OnHierarchyChangeListener delegate;

        public void onChildViewAdded(View parent, View child) {
            // Only direct RadioButton children are wired; buttons nested in other view groups are
            // never managed.
            if (parent == RelativeRadioGroup.this && child instanceof RadioButton) {
                int id = child.getId();
                // generates an id if it's missing
                if (id == View.NO_ID) {
                    // Below API 17, a button without an id keeps View.NO_ID, which is -1, the same
                    // value that means nothing is checked.
                    if (Build.VERSION.SDK_INT >= 17) {
                        id = View.generateViewId();
                        child.setId(id);
                    }
                }
                ((RadioButton) child).setOnCheckedChangeListener(buttonCheckListener);
            }
            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        public void onChildViewRemoved(View parent, View child) {
            if (parent == RelativeRadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }
            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }
}
