// Stand-in for the luoxudong thread pool's ThreadTaskObject (com.luoxudong.app.threadpool), written
// from this app's use in BaseToMessageView: an anonymous subclass overriding run(), then start().
// Own code, not the library's.
package com.luoxudong.app.threadpool;

/** A task that start() hands to the shared cached pool (or the test's override executor). */
public abstract class ThreadTaskObject implements Runnable {

    public ThreadTaskObject() {
    }

    public void start() {
        ThreadPoolHelp.runCached(this);
    }
}
