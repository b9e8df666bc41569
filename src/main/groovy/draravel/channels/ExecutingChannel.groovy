/*
 * Calls onMessage on the executor, one message at a time and in order; fair yields after each.
 */
package draravel.channels

import groovy.transform.CompileStatic

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

// Raw, since a parameterized MessageChannel<T> here overflows java.beans on dynamic calls.
@CompileStatic
abstract class ExecutingChannel<T> extends MessageChannel {
    Executor executor
    boolean runFair
    private final Queue<T> queue = new ConcurrentLinkedQueue<T> ()
    private final AtomicBoolean scheduled = new AtomicBoolean ()

    abstract void onMessage (T message)

    void post (Object message) {
        queue.add ((T) message)
        schedule ()
    }

    private void schedule () {
        if (!queue.empty && scheduled.compareAndSet (false, true))
            executor.execute { drain () }
    }

    private void drain () {
        for (T message = queue.poll (); message != null; message = runFair ? null : queue.poll ())
            onMessage (message)
        scheduled.set (false)
        // A message posted after the last poll found the channel still scheduled.
        schedule ()
    }
}
