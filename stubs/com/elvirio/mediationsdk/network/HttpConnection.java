// Stand-in for the mediation SDK's plain HTTP connection (nothing calls it beyond choosing it).
package com.elvirio.mediationsdk.network;

/**
 * The connection for http URLs.
 */
public class HttpConnection implements Connection {
}
