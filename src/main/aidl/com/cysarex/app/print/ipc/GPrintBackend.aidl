package com.cysarex.app.print.ipc;

import com.cysarex.app.print.ipc.GPrintJob;
import com.cysarex.app.print.ipc.GPrintJobStatus;
import com.cysarex.app.print.ipc.GPrintUsbResponse;

/**
 * The print backend: searches USB printers and prints jobs.
 */
interface GPrintBackend {
    void searchUsbPrinter(GPrintUsbResponse callback);
    void print(int jobId, in GPrintJob job, GPrintJobStatus callback);
    // Stops a job that print() was given; its status callback then reports "canceled".
    void cancel(int jobId);
}
