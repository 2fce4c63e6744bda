// Stands in for the host print app's plug-in API, which no registry serves.
package com.sec.android.app.mobileprint.service;

interface IPrintCallback {
    void responsePrint(int jobId, int status, int code);
}
