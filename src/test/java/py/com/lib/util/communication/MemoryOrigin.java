/*
 * Serves as both the DataOrigin and the DataReader in the tests. feed queues chunks, readData
 * takes them one at a time, and connect and disconnect set the connected flag and fire the base
 * class's notifications. The counter, the recorded configuration and the latch let a test check
 * how often the origin was connected, with which values, and whether it was disconnected.
 */
package py.com.lib.util.communication;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import py.com.lib.util.exceptions.CommunicationException;

/**
 * Caller-side origin for the tests, over in-memory chunks: each read takes the next chunk fed to
 * it; a failure queued by fail(), or five seconds without data, ends the reading.
 */
class MemoryOrigin extends DataOrigin implements DataReader {

	/**
	 * Compared by identity, so fed empty text still reads as data and only fail() ends the
	 * reading.
	 */
	private static final byte[] FAILURE = new byte[0];

	private final String identifier;
	private final BlockingQueue<byte[]> chunks = new LinkedBlockingQueue<byte[]>();
	private volatile boolean connected;
	volatile boolean refuse;
	volatile ConfigurationValues configuration;
	final AtomicInteger connects = new AtomicInteger();
	/**
	 * Counts down on the first disconnect; later calls leave it at zero.
	 */
	final CountDownLatch disconnected = new CountDownLatch(1);

	MemoryOrigin(String identifier) {
		this.identifier = identifier;
	}

	static MemoryOrigin connected(String identifier) throws CommunicationException {
		MemoryOrigin origin = new MemoryOrigin(identifier);
		origin.connect();
		return origin;
	}

	MemoryOrigin feed(String... texts) {
		for (String text : texts) {
			chunks.add(text.getBytes());
		}
		return this;
	}

	void fail() {
		chunks.add(FAILURE);
	}

	@Override
	public byte[] readData() throws CommunicationException {
		try {
			// poll returns null after five seconds without a chunk, and that is treated the same
			// as a queued failure.
			byte[] chunk = chunks.poll(5, TimeUnit.SECONDS);
			if (chunk == null || chunk == FAILURE) {
				throw new CommunicationException("lectura fallida: " + identifier);
			}
			return chunk;
		} catch (InterruptedException e) {
			throw new CommunicationException(e);
		}
	}

	@Override
	public String getStringIdentifier() {
		return identifier;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public void connect() throws CommunicationException {
		// Connecting without values records configuration as null.
		connect(null);
	}

	@Override
	public void connect(ConfigurationValues configurationValues) throws CommunicationException {
		// Refusing throws before any state changes, so connects stays 0 and no established event
		// fires.
		if (refuse) {
			throw new CommunicationException("conexión rechazada: " + identifier);
		}
		configuration = configurationValues;
		connects.incrementAndGet();
		connected = true;
		// connected is set before notifying, so listeners already see isConnected as true.
		notifyConnectionEstablished();
	}

	@Override
	public void disconnect() {
		connected = false;
		notifyConnectionClosed();
		// The latch counts down only after listeners have heard the close.
		disconnected.countDown();
	}
}
