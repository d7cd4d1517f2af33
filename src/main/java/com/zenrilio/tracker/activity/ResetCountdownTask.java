/*
 * Counts down on a background thread, posting 59 down to 0 to ResetPassword's handler about once a
 * second; the final 0 re-enables the send-code button.
 */
package com.zenrilio.tracker.activity;

class ResetCountdownTask implements Runnable {

    final ResetSendCodeCallback parent;

    ResetCountdownTask(ResetSendCodeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        int value = 60;
        while (value > 0) {
            value -= 1;

            try {
                this.parent.resetPassword.handler.sendEmptyMessage(value);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }
}
