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
}
