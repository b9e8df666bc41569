/*
 * Posts to the channel registered under its id: how a serialized channel reads back.
 */
package draravel.channels

import groovy.transform.CompileStatic

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

@CompileStatic
class RemoteMessageChannel<T> extends MessageChannel<T> {
    /**
     * Static, so a read-back channel finds its original only within the JVM that serialized it.
     */
    private static final Map<Long, MessageChannel> registry = new ConcurrentHashMap<Long, MessageChannel> ()
    private static final AtomicLong lastId = new AtomicLong ()
    final long id

    RemoteMessageChannel (long id) { this.id = id }

    /**
     * With no channel under id, registry[id] is null and this throws.
     */
    void post (T message) { registry[id].post (message) }

    static class SerializedMessageChannel implements Serializable {
        /**
         * Fresh per instance, counting from 1, so each serialization registers the channel anew.
         */
        final long id = lastId.incrementAndGet ()

        SerializedMessageChannel (MessageChannel channel) { registry[id] = channel }

        /**
         * Readers get a proxy that posts by id, not a copy.
         */
        protected Object readResolve () { new RemoteMessageChannel (id) }
    }
}
