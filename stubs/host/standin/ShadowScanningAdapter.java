// Stand-in for the bracelet's part of the host: Robolectric's Bluetooth adapter, whose LE scans also see the bracelet stand-in.
package standin;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.UUID;

/**
 * Robolectric's Bluetooth adapter, whose LE scans also see the bracelet stand-in: while it is in
 * range, a scan reports it once, on the main thread as Android delivers legacy scan results.
 */
@Implements(BluetoothAdapter.class)
public class ShadowScanningAdapter extends ShadowBluetoothAdapter {

	@Implementation
	@Override
	protected boolean startLeScan(UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
		if (!super.startLeScan(serviceUuids, callback)) {
			return false;
		}
		BraceletStandIn bracelet = BraceletStandIn.current();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (bracelet.inRange && getLeScanCallbacks().contains(callback)) {
				// The bracelet is reported whatever serviceUuids lists, while Android only reports
				// devices advertising the listed services.
				callback.onLeScan(bracelet.device(), bracelet.rssi, bracelet.scanRecord());
			}
		});
		return true;
	}
}
