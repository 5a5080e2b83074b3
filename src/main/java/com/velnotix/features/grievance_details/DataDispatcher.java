/*
 * Single-method callback that hands a written message string to whatever implements it.
 */
package com.velnotix.features.grievance_details;

public interface DataDispatcher {
    void onMessageWritten(String message);
}
