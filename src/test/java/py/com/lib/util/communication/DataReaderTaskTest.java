/*
 * Tests DataReaderTask over a MemoryOrigin. Chunks that are read must reach every receiver in
 * order, and a failed read must end the task and disconnect the origin. The origin is connected
 * with the given ConfigurationValues only when it is not yet connected, and a refused connect ends
 * the task with only a close event.
 */
package py.com.lib.util.communication;

import static org.junit.jupiter.api.Assertions.*;
import static py.com.lib.util.communication.MemoryOrigin.connected;

import org.junit.jupiter.api.Test;

class DataReaderTaskTest {

	/**
	 * Runs the task on its own thread and requires it to end within five seconds with isReading
	 * false, so callers queue a failure first instead of letting the read wait out its own five
	 * seconds.
	 */
	private static void runToTheEnd(MemoryReaderTask task) throws InterruptedException {
		Thread thread = new Thread(task);
		thread.start();
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertFalse(task.isReading());
	}

	@Test
	void chunksReachEveryReceiverUntilAReadFails() throws Exception {
		MemoryOrigin origin = new MemoryOrigin("dev").feed("one", "two");
		MemoryReaderTask task = new MemoryReaderTask(origin);
		RecordingReceiver first = new RecordingReceiver();
		RecordingReceiver second = new RecordingReceiver();
		task.addDataReceiver(first, second);
		// A null among the receivers must raise IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> task.addDataReceiver(first, null));
		Thread thread = new Thread(task);
		thread.start();

		for (RecordingReceiver receiver : new RecordingReceiver[] { first, second }) {
			// Each receiver first hears the connect the task made itself, then the two chunks in
			// the order they were fed.
			assertEquals("established dev", receiver.next());
			assertEquals("data dev one", receiver.next());
			assertEquals("data dev two", receiver.next());
		}
		assertTrue(task.isReading());
		// The queued failure makes the next readData throw, which must end the task and disconnect
		// the origin, so each receiver then gets one close event.
		origin.fail();
		thread.join(5000);

		assertFalse(thread.isAlive());
		assertFalse(task.isReading());
		assertFalse(origin.isConnected());
		assertEquals("closed dev", first.next());
		assertEquals("closed dev", second.next());
		// connected without ConfigurationValues
		assertEquals(1, origin.connects.get());
		assertNull(origin.configuration);
	}

	@Test
	void theOriginIsConnectedWithTheConfigurationUnlessAlreadyConnected() throws Exception {
		ConfigurationValues configuration = new ConfigurationValues();
		configuration.setProperty("port", "0");

		MemoryOrigin origin = new MemoryOrigin("configured");
		// The failure is queued before the run, so the first read ends the task at once.
		origin.fail();
		runToTheEnd(new MemoryReaderTask(origin, configuration));
		assertSame(configuration, origin.configuration);
		assertEquals(1, origin.connects.get());
		// A count of 0 means disconnect ran after the failed read.
		assertEquals(0, origin.disconnected.getCount());

		MemoryOrigin ready = connected("ready");
		ready.fail();
		runToTheEnd(new MemoryReaderTask(ready, configuration));
		// ready was already connected by connected(), so connects stays 1 and configuration stays
		// null: the task did not connect it again.
		assertEquals(1, ready.connects.get());
		assertNull(ready.configuration);
	}

	@Test
	void aRefusedConnectionEndsTheTaskDisconnected() throws Exception {
		MemoryOrigin origin = new MemoryOrigin("refusing").feed("never read");
		origin.refuse = true;
		MemoryReaderTask task = new MemoryReaderTask(origin);
		RecordingReceiver receiver = new RecordingReceiver();
		task.addDataReceiver(receiver);

		runToTheEnd(task);
		// refuse makes connect throw before counting, so connects is 0. The latch still reached
		// zero, so disconnect was called, and the receiver got only the close event.
		assertEquals(0, origin.connects.get());
		assertEquals(0, origin.disconnected.getCount());
		assertEquals("closed refusing", receiver.events.poll());
		assertTrue(receiver.events.isEmpty());
	}
}
