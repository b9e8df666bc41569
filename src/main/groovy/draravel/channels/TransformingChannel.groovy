/*
 * Passes each message on to forwardTo, transformed.
 */
package draravel.channels

import groovy.transform.CompileStatic

@CompileStatic
abstract class TransformingChannel<R,T> extends MessageChannel<R> {
    MessageChannel<T> forwardTo

    abstract T transform (R message)

    void post (R message) { forwardTo.post (transform (message)) }
}
