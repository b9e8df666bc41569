/*
 * Passes on to forwardTo the messages that it accepts.
 */
package draravel.channels

import groovy.transform.CompileStatic

@CompileStatic
abstract class FilteringChannel<T> extends MessageChannel<T> {
    MessageChannel<T> forwardTo

    abstract boolean accepts (T message)

    void post (T message) {
        if (accepts (message))
            forwardTo.post (message)
    }
}
