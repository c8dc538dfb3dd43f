package com.talronex.fitness.service;

import android.text.TextUtils;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

class ScanCallbackAdapter extends b.a.a.a.i {
    final FitnessService.ScanCallback callback;
    final FitnessService service;

    ScanCallbackAdapter(FitnessService service, FitnessService.ScanCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void b(BleDevice device) {
        super.b(device);
    }

    @Override
    public void a(boolean success) {
        // The flag is set whatever success reports.
        service.scanning = true;
        callback.onStart();
    }

    @Override
    public void a(BleDevice result) {
        // Devices with an empty i() are dropped here and from the final list.
        if (result != null && !TextUtils.isEmpty(result.i()))
            callback.onFound(result);
    }

    @Override
    public void a(List<BleDevice> scanResultList) {
        service.scanning = false;
        // onFinished always gets a non-null list, empty when the scan returned null or nothing.
        List<BleDevice> hit = new ArrayList<>();
        if (scanResultList != null && scanResultList.size() > 0) {
            for (BleDevice device : scanResultList) {
                if (!TextUtils.isEmpty(device.i()))
                    hit.add(device);
            }
        }
        callback.onFinished(hit);
    }
}
