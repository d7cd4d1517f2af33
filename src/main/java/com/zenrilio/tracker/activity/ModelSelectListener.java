package com.zenrilio.tracker.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fw.ztx.R;

/**
 * Spinner selection listener for a three-way mode choice. Positions 0 and 1 hide the extra text
 * field and each show their own note, while position 2 shows the field together with the work-mode
 * note.
 */
class ModelSelectListener implements AdapterView.OnItemSelectedListener {
    final Setting setting;
    private final Spinner spinner;
    private final EditText text;
    private final TextView statusView;

    ModelSelectListener(Setting setting, Spinner spinner, EditText text, TextView statusView) {
        this.setting = setting;
        this.spinner = spinner;
        this.text = text;
        this.statusView = statusView;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the stored spinner's selected position rather than the i argument; any position
        // above 2 matches no case and leaves both the field visibility and the note text
        // unchanged.
        switch (this.spinner.getSelectedItemPosition()) {
            case 0: {
                this.text.setVisibility(View.GONE);
                this.statusView.setText(R.string.ak_normal_model_Note);
                break;
            }
            case 1: {
                this.text.setVisibility(View.GONE);
                this.statusView.setText(R.string.ak_simple_model_Note);
                break;
            }
            case 2: {
                this.text.setVisibility(View.VISIBLE);
                this.statusView.setText(R.string.ak_work_model_Note);
                break;
            }
        }
    }

    /**
     * Nothing is done when the selection clears, so the views keep their last state.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
