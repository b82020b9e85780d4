package py.com.lib.util.communication;

import java.util.concurrent.CountDownLatch;

import py.com.lib.util.exceptions.CommunicationException;

/**
 * Caller-side reader task for the tests: reads from a MemoryOrigin, and counts down when the
 * library has finalized the reading.
 */
class MemoryReaderTask extends DataReaderTask<MemoryOrigin> {

	final CountDownLatch finished = new CountDownLatch(1);

	MemoryReaderTask(MemoryOrigin origin) {
		super(origin);
	}

	MemoryReaderTask(MemoryOrigin origin, ConfigurationValues configurationValues) {
		super(origin, configurationValues);
	}

	@Override
	protected byte[] readData() throws CommunicationException {
		return getDataOrigin().readData();
	}

	@Override
	protected void finalizeReading() {
		super.finalizeReading();
		finished.countDown();
	}
}
