// Stand-in for the mediation SDK's request model: a type only, nothing reads it.
package com.elvirio.mediationsdk.utils.model;

/**
 * A request handed to a TaskController.
 */
public class Request {
}
