package com.cysarex.app.print.ipc;

parcelable GPrintJob;
