/*
 * Runs a one-shot DNS-SD discovery for IPP printers and latches flag to true when the first one
 * answers. scanPrint creates the listener and starts discovery; then the found callback or a
 * 10-second timer on the main looper calls stop, whichever comes first. The discoveryListener
 * field is the shared state: it is non-null while a scan runs, which blocks a second start, and
 * stop clears it before stopping so that only one stop goes through. A scan never clears flag;
 * only setFlag can.
 */
package com.calnolia.printmanager.utils;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Looks for a network printer (IPP service announced on the local network). isFlag() turns true
 * once one has been found; printing is then allowed without Wi-Fi. A scan stops after 10 seconds.
 */
public class ScanNetWorkPrint {
    private static final String SERVICE_TYPE = "_ipp._tcp.";
    private static final long SCAN_TIME = 10_000;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is written inside the discovery callback and may be read from another
     * thread through isFlag.
     */
    private volatile boolean flag = false;
    private NsdManager.DiscoveryListener discoveryListener;

    public ScanNetWorkPrint(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void scanPrint() {
        final NsdManager nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        if (nsdManager == null || discoveryListener != null) {
            return;
        }
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                // Clearing the field after a failed start lets a later scanPrint try again; the
                // timer already posted then finds a different listener and does nothing.
                discoveryListener = null;
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                flag = true;
                stop(nsdManager);
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
            }
        };
        try {
            nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
            // The timer keeps the listener it was armed for, so a timer left over from an earlier
            // scan cannot stop a newer one.
            final NsdManager.DiscoveryListener started = discoveryListener;
            handler.postDelayed(() -> {
                if (discoveryListener == started) {
                    stop(nsdManager);
                }
            }, SCAN_TIME);
        } catch (RuntimeException e) {
            discoveryListener = null;
        }
    }

    private void stop(NsdManager nsdManager) {
        final NsdManager.DiscoveryListener listener = discoveryListener;
        if (listener == null) {
            return;
        }
        discoveryListener = null;
        // stopServiceDiscovery runs later on the main looper rather than inside the listener
        // callback. A RuntimeException from it, such as the IllegalArgumentException NsdManager
        // throws for a listener that is not registered, is dropped.
        handler.post(() -> {
            try {
                nsdManager.stopServiceDiscovery(listener);
            } catch (RuntimeException ignored) {
            }
        });
    }
}
