package com.cysarex.app.print.ipc;

interface GPrintJobStatus {
    void responsePrint(int jobId, String status, String code);
}
