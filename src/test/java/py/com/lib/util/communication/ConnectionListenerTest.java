/*
 * Tests that a ConnectionListener, run on its own thread, puts each origin its listenNewConnection
 * returns into the pool until stop is called, and that a refused start ends the run at once.
 * MemoryListener polls a queue the test fills and counts its listen and finalize calls, so each
 * test can check how often the library called each hook.
 */
package py.com.lib.util.communication;

import static org.junit.jupiter.api.Assertions.*;
import static py.com.lib.util.communication.MemoryOrigin.connected;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import py.com.lib.util.utilities.Utilities;

class ConnectionListenerTest {

	/**
	 * Caller-side listener: accepts the origins queued in incoming.
	 */
	static class MemoryListener extends ConnectionListener<MemoryOrigin> {

		/**
		 * Origins the test queues for the next listenNewConnection call to return.
		 */
		final BlockingQueue<MemoryOrigin> incoming = new LinkedBlockingQueue<MemoryOrigin>();
		final AtomicInteger listens = new AtomicInteger();
		final AtomicInteger finalized = new AtomicInteger();
		volatile boolean startable = true;

		MemoryListener(ConnectionPool<MemoryOrigin> pool) {
			super(pool);
		}

		@Override
		protected MemoryOrigin listenNewConnection() {
			listens.incrementAndGet();
			try {
				// Waits at most 10 ms so the listening loop comes back often and can notice stop;
				// a null return means there is no new connection this time.
				return incoming.poll(10, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				return null;
			}
		}

		@Override
		protected boolean initializeListening() {
			// Returning false must end the run without any listen call, as
			// failedStartEndsWithoutListening expects.
			return startable;
		}

		@Override
		protected void finalizeListening() {
			finalized.incrementAndGet();
		}

		@Override
		protected String setThreadName() {
			return Utilities.setThreadName("memory listener");
		}
	}

	@Test
	void eachNewConnectionGoesIntoThePoolUntilStop() throws Exception {
		ConnectionPool<MemoryOrigin> pool = new ConnectionPool<MemoryOrigin>();
		RecordingReceiver poolListener = new RecordingReceiver();
		// poolListener hears the pool's events, so each next() call waits up to five seconds for
		// the listener thread to add the origin.
		pool.addConnectionStateListeners(poolListener);
		MemoryListener listener = new MemoryListener(pool);
		Thread thread = new Thread(listener);
		thread.start();

		listener.incoming.add(connected("a"));
		listener.incoming.add(connected("b"));
		assertEquals("established a", poolListener.next());
		assertEquals("established b", poolListener.next());
		assertTrue(listener.isListening());

		// After stop the thread must end within five seconds, call finalizeListening exactly once
		// and leave both origins in the pool.
		listener.stop();
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertFalse(listener.isListening());
		assertEquals(1, listener.finalized.get());
		assertEquals(2, pool.getConnections().size());
	}

	@Test
	void failedStartEndsWithoutListening() throws Exception {
		MemoryListener listener = new MemoryListener(new ConnectionPool<MemoryOrigin>());
		listener.startable = false;
		Thread thread = new Thread(listener);
		thread.start();
		thread.join(5000);

		assertFalse(thread.isAlive());
		// listens stays 0 because initializeListening returned false before any listen call, yet
		// finalizeListening still runs once.
		assertEquals(0, listener.listens.get());
		assertEquals(1, listener.finalized.get());
		assertFalse(listener.isListening());
	}
}
