package com.velvonex.sds.thermalcycleeditor;

/**
 * Shows a modal "Alert!" MsgBox with up to three lines when run, so that a mouse handler can post
 * it to the event queue and return first.
 */
class MsgBoxThread implements Runnable {
    private String msg1, msg2, msg3;

    MsgBoxThread(String m1, String m2, String m3) {
        msg1 = m1;
        msg2 = m2;
        msg3 = m3;
    }

    public void run() {
        new MsgBox("Alert!", msg1, msg2, msg3, 0, true);
    }
}
