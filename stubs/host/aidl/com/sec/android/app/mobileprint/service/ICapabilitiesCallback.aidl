// Stands in for the host print app's plug-in API, which no registry serves.
package com.sec.android.app.mobileprint.service;

import com.sec.android.app.mobileprint.service.Capabilities;

interface ICapabilitiesCallback {
    void responseCapabilities(int handle, in Capabilities cap);
}
