// Stand-in for the mediation SDK's connection type: the SDK's code only picks one, it opens none.
package com.elvirio.mediationsdk.network;

/**
 * A connection chosen by the URL's protocol.
 */
public interface Connection {
}
