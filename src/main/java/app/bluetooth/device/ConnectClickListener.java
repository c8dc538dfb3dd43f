/*
 * Handles a click on a device row's button: if the adapter has a listener, it asks FitnessService
 * whether this device is connected and requests a disconnect if so, otherwise a connect.
 */
package app.bluetooth.device;

import android.view.View;

import com.clj.fastble.data.BleDevice;
import com.talronex.fitness.service.FitnessService;

class ConnectClickListener implements View.OnClickListener {
    final BleDevice device;
    final DeviceListAdapter adapter;

    ConnectClickListener(DeviceListAdapter adapter, BleDevice device) {
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        if (null == adapter.listener) {
            return;
        }
        if (FitnessService.getInstance().isConnected(device)) {
            adapter.listener.onDisconnect(device);
        } else {
            adapter.listener.onConnect(device);
        }
    }
}
