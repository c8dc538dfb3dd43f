/*
 * Backs a ListView of BLE devices. Each row shows the device name, coloured and labelled by
 * whether the shared FitnessService reports the device connected, plus a button whose
 * ConnectClickListener forwards connect or disconnect requests to the registered
 * ConnectionListener. addDevice keeps one entry per key by removing matches first, so a re-added
 * device moves to the end. None of the mutators call notifyDataSetChanged, so callers refresh the
 * list themselves.
 */
package app.bluetooth.device;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.clj.fastble.data.BleDevice;
import com.talronex.fitness.service.FitnessService;
import com.talronex.k21.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each device appears at most once in the list, matched by getKey().
 */
public class DeviceListAdapter extends BaseAdapter {
    private Context context = null;
    private List<BleDevice> devices = null;
    /**
     * Package-private so ConnectClickListener can read it; while null, row buttons do nothing.
     */
    ConnectionListener listener = null;

    public DeviceListAdapter(Context context) {
        this.context = context;
        this.devices = new ArrayList<>();
    }

    /**
     * Walks backwards so a removal does not shift an index still to be checked. Every match is
     * removed, not just the first. device.getKey() must not be null.
     */
    public void removeDevice(BleDevice device) {
        for (int i = devices.size() - 1; i >= 0; i--) {
            BleDevice d = devices.get(i);
            if (device.getKey().equals(d.getKey())) {
                devices.remove(i);
            }
        }
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its ViewHolder as tag, so the child lookups run once per
        // inflated row.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.adapter_device, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.nameView = convertView.findViewById(R.id.tvwName);
            viewHolder.connectButton = convertView.findViewById(R.id.btnConnect);
        }
        // getItem returns null for an out-of-range position, and the row then keeps whatever text
        // it had.
        BleDevice bleDevice = getItem(position);
        if (bleDevice != null) {
            boolean connected = FitnessService.getInstance().isConnected(bleDevice);
            String name = bleDevice.getName();
            viewHolder.nameView.setText(name);
            if (connected) {
                viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                viewHolder.connectButton.setText(R.string.disconnect);
            } else {
                viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                viewHolder.connectButton.setText(R.string.connect);
            }
        }
        // A new listener is set on every bind because recycled rows are reused for other
        // positions.
        viewHolder.connectButton.setOnClickListener(new ConnectClickListener(this, bleDevice));
        return convertView;
    }

    class ViewHolder {
        TextView nameView = null;
        Button connectButton = null;
    }

    public void addDevice(BleDevice device) {
        // Removing first means an entry with the same key is replaced and the device moves to the
        // end of the list.
        removeDevice(device);
        devices.add(device);
    }

    @Override
    public BleDevice getItem(int pos) {
        if (pos >= 0 && pos < devices.size()) {
            return devices.get(pos);
        }
        return null;
    }

    public void clear() {
        devices.clear();
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so rows are not told apart by id.
        return 0;
    }

    public interface ConnectionListener {
        void onDisconnect(BleDevice device);

        void onConnect(BleDevice device);
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.listener = listener;
    }
}
