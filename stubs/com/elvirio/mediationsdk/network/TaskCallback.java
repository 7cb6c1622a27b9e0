// Stand-in for the mediation SDK's task callback: a type only, nothing calls it.
package com.elvirio.mediationsdk.network;

/**
 * Callback passed to a TaskController.
 */
public interface TaskCallback {
}
