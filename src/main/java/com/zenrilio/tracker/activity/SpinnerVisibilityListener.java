package com.zenrilio.tracker.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Spinner selection listener that shows the paired text field only while position 1 is selected,
 * and otherwise sets it to GONE so it takes up no layout space.
 */
class SpinnerVisibilityListener implements AdapterView.OnItemSelectedListener {
    final Setting setting;
    private final Spinner spinner;
    private final EditText text;

    SpinnerVisibilityListener(Setting setting, Spinner spinner, EditText text) {
        this.setting = setting;
        this.spinner = spinner;
        this.text = text;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The position is read from the stored spinner, not from the i argument.
        if (this.spinner.getSelectedItemPosition() == 1) {
            this.text.setVisibility(View.VISIBLE);
        } else {
            this.text.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
