/*
 * Tests that a ReaderSubscriber listening to a pool starts one reader task for each origin that
 * becomes established, sends the read data to its receivers, and drops the task when the origin
 * closes. MemorySubscriber keeps each task it builds, so the test can wait on that task's finished
 * latch.
 */
package py.com.lib.util.communication;

import static org.junit.jupiter.api.Assertions.*;
import static py.com.lib.util.communication.MemoryOrigin.connected;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ReaderSubscriberTest {

	/**
	 * Caller-side subscriber: makes a MemoryReaderTask for each origin.
	 */
	static class MemorySubscriber extends ReaderSubscriber<MemoryOrigin> {

		final List<MemoryReaderTask> tasks = new CopyOnWriteArrayList<MemoryReaderTask>();

		@Override
		protected DataReaderTask<MemoryOrigin> getNewDataReaderTask(DataOrigin connectionDataOrigin) {
			// The cast holds because only MemoryOrigins are added to the pool in this test.
			MemoryReaderTask task = new MemoryReaderTask((MemoryOrigin) connectionDataOrigin);
			tasks.add(task);
			return task;
		}
	}

	@Test
	void readsEachEstablishedConnectionAndDropsItOnClose() throws Exception {
		ConnectionPool<MemoryOrigin> pool = new ConnectionPool<MemoryOrigin>();
		MemorySubscriber subscriber = new MemorySubscriber();
		pool.addConnectionStateListeners(subscriber);
		RecordingReceiver receiver = new RecordingReceiver();
		subscriber.addDataReceivers(receiver);

		MemoryOrigin a = connected("a").feed("hello");
		pool.addConnection(a);
		assertEquals("established a", receiver.next());
		assertEquals("data a hello", receiver.next());

		// an origin added before it connects gets its reader once it connects
		MemoryOrigin b = new MemoryOrigin("b").feed("world");
		pool.addConnection(b);
		// Still one task: b was added unconnected, so no reader is made until b.connect fires the
		// established event.
		assertEquals(1, subscriber.tasks.size());
		b.connect();
		assertEquals("established b", receiver.next());
		assertEquals("data b world", receiver.next());

		a.fail();
		assertEquals("closed a", receiver.next());
		// The failed read closes a; the task's finished latch and the pool's lookup of a returning
		// null show that the task ended and the pool let go of a.
		assertTrue(subscriber.tasks.get(0).finished.await(5, TimeUnit.SECONDS));
		assertNull(pool.getConnection("a"));

		// the reader of a was dropped: receivers added now reach only the reader of b
		RecordingReceiver late = new RecordingReceiver();
		subscriber.addDataReceivers(late);
		// a is no longer in the pool, so reconnecting it reaches no subscriber, no new reader is
		// built, and late hears nothing.
		a.connect();
		assertTrue(late.events.isEmpty());
		b.feed("again");
		assertEquals("data b again", late.next());

		// After stop, b is fed one more chunk so its pending read returns; the task must then
		// finish and leave b disconnected.
		subscriber.stopDataReaderTasks();
		b.feed("last");
		assertTrue(subscriber.tasks.get(1).finished.await(5, TimeUnit.SECONDS));
		assertFalse(b.isConnected());
	}
}
