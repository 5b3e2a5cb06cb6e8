/*
 * Thread that moves a ProgressTracker's progress forward over time and then finishes it.
 */
package com.fenvavia.xinshoushu.utils;

final class ProgressTicker extends Thread {
    private ProgressTracker owner;

    ProgressTicker(ProgressTracker tracker) {
        this.owner = tracker;
    }

    @Override
    public final void run() {
        super.run();
        // Progress counts milliseconds: each 100 ms sleep adds 100, so a limit of 300 ends after
        // three steps, about 0.3 s.
        this.owner.progress = 0.0F;
        // Advance in 100 ms steps until the limit is reached or the owner stops running
        while ((this.owner.running) && (this.owner.progress < this.owner.limit)) {
            this.owner.progress += 100.0F;
            try {
                sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A stop, with running false, goes to finishWith with true; reaching the limit goes to
        // finish.
        if (!this.owner.running) {
            ProgressTracker.finishWith(this.owner, true);
            return;
        }
        this.owner.finish();
    }
}
