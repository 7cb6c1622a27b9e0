// Stand-in for the mediation SDK's HTTPS connection (nothing calls it beyond choosing it).
package com.elvirio.mediationsdk.network;

/**
 * The connection for https URLs.
 */
public class HttpsConnection implements Connection {
}
