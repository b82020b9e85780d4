package py.com.lib.util.communication;

import java.util.Date;

/**
 * Esta es la interfaz listener para la detección de estados en la conexión..
 * 
 * 
 */
public interface ConnectionStateListener {

	/**
	 * Una conexión ha sido cerrada..
	 * 
	 * @param closeDate
	 *            La fecha en que la conexión fue cerrada..
	 * @param connectionOrigin
	 *            La información sobre el origen de los datos..
	 * @see #connectionEstablished(Date, DataOrigin)
	 */
	void connectionClosed(Date closeDate, DataOrigin connectionOrigin);

	/**
	 * Una conexión ha sido establecida..
	 * 
	 * @param connectionDate
	 *            La fecha en que la conexión fue establecida..
	 * @param connectionOrigin
	 *            La información sobre el origen de los datos..
	 * @see #connectionClosed(Date, DataOrigin)
	 */
	void connectionEstablished(Date connectionDate, DataOrigin connectionOrigin);
}
