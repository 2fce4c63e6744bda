// Stands in for the print backend, a separate app (a renderer and printer driver) that is not
// rebuilt here. It answers the USB search with the printer it was given and reports a job's
// progress page by page without rendering anything, until the job ends or is cancelled.
package com.cysarex.app.standin;

import android.os.IInterface;
import android.os.RemoteException;

import com.cysarex.app.print.ipc.GPrintBackend;
import com.cysarex.app.print.ipc.GPrintJob;
import com.cysarex.app.print.ipc.GPrintJobStatus;
import com.cysarex.app.print.ipc.GPrintUsbPrinter;
import com.cysarex.app.print.ipc.GPrintUsbResponse;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class PrintBackendStandIn extends GPrintBackend.Stub {
    private final long mPagePauseMillis;
    private volatile GPrintUsbPrinter mUsbPrinter;
    private volatile GPrintJob mLastJob;
    private final AtomicInteger mConnections = new AtomicInteger();
    private volatile Thread mJobThread;
    private volatile int mCancelledJob = -1;

    /** pagePauseMillis: how long each page takes, so that a host can cancel a job in progress. */
    public PrintBackendStandIn(long pagePauseMillis) {
        mPagePauseMillis = pagePauseMillis;
    }

    /** The USB printer the search finds, standing in for the attached device; null for none. */
    public void setUsbPrinter(GPrintUsbPrinter printer) {
        mUsbPrinter = printer;
    }

    public GPrintJob getLastJob() {
        return mLastJob;
    }

    /** The last job that stopped on a cancel, -1 for none. */
    public int getCancelledJob() {
        return mCancelledJob;
    }

    /** How often a client has taken this backend's interface from its binder, as on connecting. */
    public int connections() {
        return mConnections.get();
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        mConnections.incrementAndGet();
        return super.queryLocalInterface(descriptor);
    }

    @Override
    public void searchUsbPrinter(GPrintUsbResponse callback) throws RemoteException {
        GPrintUsbPrinter printer = mUsbPrinter;
        if (printer != null) {
            callback.responseCapabilities(printer);
        }
    }

    /** Waits until the last job's thread has reported its last word. */
    public void awaitJobEnd() throws InterruptedException {
        Thread jobThread = mJobThread;
        if (jobThread != null) {
            jobThread.join();
        }
    }

    @Override
    public void print(final int jobId, final GPrintJob job, final GPrintJobStatus callback) {
        mLastJob = job;
        mJobThread = new Thread("backend-job-" + jobId) {
            @Override
            public void run() {
                try {
                    try {
                        report(jobId, job, callback);
                    } catch (InterruptedException e) {
                        mCancelledJob = jobId;
                        callback.responsePrint(jobId, "canceled", "6");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        mJobThread.start();
    }

    @Override
    public void cancel(int jobId) {
        Thread jobThread = mJobThread;
        if (jobThread != null && jobThread.getName().equals("backend-job-" + jobId)) {
            jobThread.interrupt();
        }
    }

    protected void report(int jobId, GPrintJob job, GPrintJobStatus callback)
            throws RemoteException, InterruptedException {
        callback.responsePrint(jobId, "starting", "0");
        for (String path : job.getPrintJobFiles()) {
            if (!new File(path).isFile()) {
                callback.responsePrint(jobId, "error", "cannotreadfile");
                return;
            }
        }
        int pagesPerFile = Math.max(1, job.getPrintJobRangeEnd() - job.getPrintJobRangeStart() + 1);
        int total = pagesPerFile * job.getPrintJobFiles().size();
        callback.responsePrint(jobId, "totalpages", String.valueOf(total));
        for (int page = 1; page <= total; page++) {
            callback.responsePrint(jobId, "currentpage", String.valueOf(page));
            callback.responsePrint(jobId, "printingpage", String.valueOf(page));
            Thread.sleep(mPagePauseMillis);
            callback.responsePrint(jobId, "finishedpage", String.valueOf(page));
        }
        callback.responsePrint(jobId, "finishedjob", String.valueOf(total));
    }
}
