/*
 * Passes a service binder from the connection callback to a waiting thread through a one-slot
 * blocking queue, so a thread that started a bind can block until Android delivers the binder.
 */
package com.reyun.mobdna.device;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public class BinderHolder
        implements ServiceConnection {
    public LinkedBlockingQueue<IBinder> binderQueue;
    /**
     * Set by the first waitForBinder call before it blocks and never cleared, so a holder serves a
     * single bind.
     */
    public boolean bound = false;

    public BinderHolder() {
        this.binderQueue = new LinkedBlockingQueue<>(1);
    }

    // Only the first call waits for the binder; later calls return null.
    public IBinder waitForBinder() {
        try {
            if (!this.bound) {
                this.bound = true;
                // Blocks with no timeout until onServiceConnected puts a binder; an interrupt goes
                // to the catch and the method returns null.
                return this.binderQueue.take();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            // With capacity one, put blocks if an earlier binder is still waiting in the queue.
            this.binderQueue.put(binder);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
