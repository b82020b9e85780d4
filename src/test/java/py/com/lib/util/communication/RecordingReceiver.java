package py.com.lib.util.communication;

import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Caller-side receiver for the tests: keeps every event it is told, as text, in arrival order.
 */
class RecordingReceiver implements DataReceiver {

	final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	/**
	 * @return the next event, waiting at most five seconds for it, or null.
	 */
	String next() throws InterruptedException {
		return events.poll(5, TimeUnit.SECONDS);
	}

	@Override
	public void receiveData(Date readDate, DataOrigin dataOrigin, byte[] rawDatas) {
		events.add("data " + dataOrigin.getStringIdentifier() + " " + new String(rawDatas));
	}

	@Override
	public void connectionEstablished(Date connectionDate, DataOrigin connectionOrigin) {
		events.add("established " + connectionOrigin.getStringIdentifier());
	}

	@Override
	public void connectionClosed(Date closeDate, DataOrigin connectionOrigin) {
		events.add("closed " + connectionOrigin.getStringIdentifier());
	}
}
