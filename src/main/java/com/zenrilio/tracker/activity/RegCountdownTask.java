/*
 * Counts down on a background thread, posting 59, 58 and so on down to 0 to Reg's handler about
 * once a second; the final 0 re-enables the send-code button.
 */
package com.zenrilio.tracker.activity;

class RegCountdownTask implements Runnable {

    final RegSendCodeCallback parent;

    RegCountdownTask(RegSendCodeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        int count = 60;
        while (count > 0) {
            count -= 1;

            try {
                this.parent.reg.handler.sendEmptyMessage(count);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }
}
