/*
 * Relays a scan-only run to a FitnessService.ScanCallback, keeping the service's scanning flag set
 * from start to finish. It drops devices whose name is null or empty.
 */
package com.talronex.fitness.service;

import android.text.TextUtils;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

class ScanCallbackAdapter extends BleScanCallback {
    final FitnessService.ScanCallback callback;
    final FitnessService service;

    ScanCallbackAdapter(FitnessService service, FitnessService.ScanCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onLeScan(BleDevice device) {
        super.onLeScan(device);
    }

    @Override
    public void onScanStarted(boolean success) {
        // The flag is set even when success is false.
        service.scanning = true;
        callback.onStart();
    }

    @Override
    public void onScanning(BleDevice result) {
        // Devices with an empty name are dropped here and from the final list.
        if (result != null && !TextUtils.isEmpty(result.getName()))
            callback.onFound(result);
    }

    @Override
    public void onScanFinished(List<BleDevice> scanResultList) {
        // The callback always gets a list, which is empty when the scan returned null or nothing;
        // three results with one unnamed device deliver two.
        service.scanning = false;
        List<BleDevice> hit = new ArrayList<>();
        if (scanResultList != null && scanResultList.size() > 0) {
            for (BleDevice device : scanResultList) {
                if (!TextUtils.isEmpty(device.getName()))
                    hit.add(device);
            }
        }
        callback.onFinished(hit);
    }
}
