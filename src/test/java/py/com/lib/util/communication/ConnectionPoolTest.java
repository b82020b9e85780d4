package py.com.lib.util.communication;

import static org.junit.jupiter.api.Assertions.*;
import static py.com.lib.util.communication.MemoryOrigin.connected;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ConnectionPoolTest {

	@Test
	void connectionsAddedFoundListedAndRemoved() throws Exception {
		ConnectionPool<MemoryOrigin> pool = new ConnectionPool<MemoryOrigin>("P");
		RecordingReceiver listener = new RecordingReceiver();
		pool.addConnectionStateListeners(listener);
		MemoryOrigin a = connected("a");
		MemoryOrigin b = new MemoryOrigin("b");

		pool.addConnection(a).addConnection(b);
		assertEquals("established a", listener.events.poll());
		assertTrue(listener.events.isEmpty());
		assertSame(b, pool.getConnection("b"));
		assertEquals(2, pool.getConnections().size());
		assertEquals("P (2 connections)", pool.toString());
		assertTrue(pool.listConnections().startsWith("P (2 connections)\n + "));

		// an origin that connects later is told through the pool
		b.connect();
		assertEquals("established b", listener.events.poll());
		// an origin that closes leaves the pool
		a.disconnect();
		assertEquals("closed a", listener.events.poll());
		assertNull(pool.getConnection("a"));

		// a removed origin is no longer listened to
		assertSame(b, pool.removeConnection("b"));
		b.disconnect();
		assertTrue(listener.events.isEmpty());
		assertNull(pool.removeConnection("b"));
	}

	@Test
	void closeConnectionsDisconnectsAll() throws Exception {
		ConnectionPool<MemoryOrigin> pool = new ConnectionPool<MemoryOrigin>();
		MemoryOrigin a = connected("a");
		MemoryOrigin b = connected("b");
		pool.addConnection(a).addConnection(b);
		RecordingReceiver listener = new RecordingReceiver();
		pool.addConnectionStateListeners(listener);

		pool.closeConnections();
		assertTrue(pool.getConnections().isEmpty());
		assertTrue(a.disconnected.await(5, TimeUnit.SECONDS));
		assertTrue(b.disconnected.await(5, TimeUnit.SECONDS));
		assertFalse(a.isConnected() || b.isConnected());
		// the pool left the origins before closing them, so their close events do not come back
		assertTrue(listener.events.isEmpty());
	}
}
