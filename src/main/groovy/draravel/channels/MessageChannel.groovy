/*
 * An abstract one-way message sink: subclasses define post, and the other methods wrap or chain
 * channels around it. request attaches a reply channel to a message before posting it, and
 * requestAndWait blocks until that reply arrives. addBefore and addAfter post each message to two
 * channels in a fixed order, filter and map point a given channel at this one, and async hands
 * posting to an executor. When serialized, the channel is written as a
 * RemoteMessageChannel.SerializedMessageChannel.
 */
package draravel.channels

import groovy.transform.CompileStatic
import draravel.concurrent.BindLater

import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

@CompileStatic
abstract class MessageChannel<T> implements Serializable {
    static class ReplyRequiringMessage {
        MessageChannel replyTo
    }

    abstract void post (T message)

    static <M extends ReplyRequiringMessage, R> void request (MessageChannel<M> channel, M message, MessageChannel<R> replyTo) {
        // replyTo is set before posting because the receiver may reply as soon as post runs.
        message.replyTo = replyTo
        channel.post (message)
    }

    static <M extends ReplyRequiringMessage, R> Object requestAndWait (MessageChannel<M> channel, M message) throws InterruptedException, ExecutionException {
        def binder = new BindLater<R> ()
        request (channel, message, new MessageChannel<R> () {
            void post (R reply) { binder.set(reply) }
        })
        // Blocks until some message is posted to the anonymous reply channel.
        return binder.get ()
    }

    final MessageChannel<T> leftShift (T message) {
        post (message)
        // Returning this lets calls chain, so ch << a << b posts a, then b.
        this
    }

    final MessageChannel<T> addBefore (MessageChannel<T> other) {
        def that = this
        new MessageChannel<T> () {
            void post (T message) {
                other.post(message)
                that.post(message)
            }
        }
    }

    final MessageChannel<T> addAfter (MessageChannel<T> other) {
        def that = this
        new MessageChannel<T> () {
            void post (T message) {
                that.post(message)
                other.post(message)
            }
        }
    }

    final MessageChannel<T> filter (FilteringChannel<T> filter) {
        // This changes the given filter in place, so wiring one filter to a second channel
        // redirects it there.
        filter.forwardTo = this
        filter
    }

    final<R> MessageChannel<R> map (TransformingChannel<R,T> mapping) {
        mapping.forwardTo = this
        mapping
    }

    final ExecutingChannel<T> async (Executor executor) { async (executor, false) }

    final ExecutingChannel<T> async (Executor executor, boolean fair) {
        def that = this
        def channel = new ExecutingChannel<T> () {
            final void onMessage(T message) { that.post (message) }
        }
        channel.executor = executor
        channel.runFair = fair
        return channel
    }

    protected def writeReplace() { new RemoteMessageChannel.SerializedMessageChannel (this) }
}
