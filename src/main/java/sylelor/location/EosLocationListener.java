package sylelor.location;

/**
 * Listener interface for receiving location results.
 */
public interface EosLocationListener {
	/**
	 * Callback function for receiving the location result.
	 * 
	 * @param location
	 *        the latitude and longitude object.
	 */
	void onReceiveLocation(EosLocation location);
}
