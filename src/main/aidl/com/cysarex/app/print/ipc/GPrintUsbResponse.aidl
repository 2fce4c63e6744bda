package com.cysarex.app.print.ipc;

import com.cysarex.app.print.ipc.GPrintUsbPrinter;

interface GPrintUsbResponse {
    void responseCapabilities(in GPrintUsbPrinter printer);
}
