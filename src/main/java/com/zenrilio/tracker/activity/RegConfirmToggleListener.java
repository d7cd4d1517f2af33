/*
 * Switches Reg's confirm-password field between plain and masked text as its check box changes:
 * checked shows the characters, and unchecked hides them again.
 */
package com.zenrilio.tracker.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class RegConfirmToggleListener implements CompoundButton.OnCheckedChangeListener {

    final Reg reg;

    RegConfirmToggleListener(Reg reg) {
        this.reg = reg;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Only the display transformation changes; the typed text itself is kept as it is.
            reg.confirmInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            reg.confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
