/*
 * Each job of MessageChannel.
 */
package draravel.channels

import org.junit.Test

import java.util.concurrent.Executors

class ChannelsTest {
    def got = []
    /**
     * The coerced closure records every message it receives into got.
     */
    def sink = { got << it } as MessageChannel

    @Test void chainsInOrder () {
        // Each post runs the before step, then the sink, then the after step.
        sink.addBefore { got << 0 }.addAfter { got << 2 } << 1 << 1
        assert got == [0, 1, 2, 0, 1, 2]
    }

    @Test void filtersAndMaps () {
        // Only 2 passes the filter, and 3 arrives mapped to 30.
        sink.filter { it > 1 } << 1 << 2
        sink.map { it * 10 } << 3
        assert got == [2, 30]
    }

    @Test void repliesThroughAsync () {
        // The server answers through the message's replyTo, which requestAndWait returns.
        def server = ({ it.replyTo << 'pong' } as MessageChannel).async (Executors.newCachedThreadPool (), true)
        assert MessageChannel.requestAndWait (server, new MessageChannel.ReplyRequiringMessage ()) == 'pong'
    }

    @Test void asyncKeepsOrderAndTakesTurnsWhenFair () {
        def tasks = []
        [false, true].each { fair ->
            [1, 2].each { sink.async ({ tasks << it }, fair) << 1 << 2 }
            while (tasks) tasks.remove (0).run ()
        }
        assert got == [1, 2, 1, 2, 1, 1, 2, 2]
    }

    @Test void readsBackPostingToOriginal () {
        def bytes = new ByteArrayOutputStream ()
        new ObjectOutputStream (bytes).writeObject (sink)
        // Reading back yields a channel that posts to the registered sink.
        new ObjectInputStream (new ByteArrayInputStream (bytes.toByteArray ())).readObject () << 1
        assert got == [1]
    }
}
