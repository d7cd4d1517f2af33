/*
 * Switches ResetPassword's confirm field between plain and masked text as its check box changes:
 * checked shows the characters, and unchecked masks them again.
 */
package com.zenrilio.tracker.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class ResetConfirmToggleListener implements CompoundButton.OnCheckedChangeListener {

    final ResetPassword resetPassword;

    ResetConfirmToggleListener(ResetPassword resetPassword) {
        this.resetPassword = resetPassword;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Only the display transformation changes, so the typed text survives every toggle.
            this.resetPassword.confirmInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            this.resetPassword.confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
