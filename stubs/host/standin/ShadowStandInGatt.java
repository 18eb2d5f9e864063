// Stand-in for the bracelet's part of the host: Robolectric's GATT client, linked to the bracelet stand-in as over the air.
package standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Robolectric's GATT client, whose link to the bracelet stand-in works as over the air: requests
 * return at once and the stand-in's answers (connection state, discovery, write acknowledgements,
 * notifications) come later on its radio thread. Links to other devices keep Robolectric's
 * behaviour.
 */
@Implements(BluetoothGatt.class)
public class ShadowStandInGatt extends ShadowBluetoothGatt {

	@RealObject
	private BluetoothGatt gatt;

	private BraceletStandIn bracelet() {
		BraceletStandIn bracelet = BraceletStandIn.last();
		return bracelet != null && gatt.getDevice().getAddress().equals(bracelet.address) ? bracelet : null;
	}

	@Implementation
	@Override
	protected boolean connect() {
		BraceletStandIn bracelet = bracelet();
		if (bracelet == null) {
			return super.connect();
		}
		if (!bracelet.isLink(gatt)) {
			bracelet.connectFrom(gatt);
		}
		return true;
	}

	@Implementation
	@Override
	protected void disconnect() {
		BraceletStandIn bracelet = bracelet();
		if (bracelet == null) {
			super.disconnect();
		} else {
			bracelet.disconnect(gatt, true);
		}
	}

	@Implementation
	@Override
	protected void close() {
		super.close();
		BraceletStandIn bracelet = bracelet();
		if (bracelet != null) {
			bracelet.disconnect(gatt, false);
		}
	}

	@Implementation
	@Override
	protected boolean discoverServices() {
		BraceletStandIn bracelet = bracelet();
		if (bracelet == null) {
			return super.discoverServices();
		}
		bracelet.discoverServices(this, gatt);
		return true;
	}

	/** The stand-in's answer to discoverServices: its services, then onServicesDiscovered. */
	void discovered(BluetoothGattService service) {
		addDiscoverableService(service);
		super.discoverServices();
	}

	@Implementation
	@Override
	protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
		BraceletStandIn bracelet = bracelet();
		if (bracelet == null) {
			return super.writeDescriptor(descriptor);
		}
		byte[] value = descriptor.getValue();
		// Writes, here and in writeCharacteristic, return true even while an earlier request is
		// unanswered, whereas Android returns false while a GATT request is still outstanding.
		bracelet.writeDescriptor(gatt, descriptor, value == null ? null : value.clone());
		return true;
	}

	@Implementation
	@Override
	protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		BraceletStandIn bracelet = bracelet();
		if (bracelet == null) {
			return super.writeCharacteristic(characteristic);
		}
		byte[] value = characteristic.getValue();
		bracelet.writeCharacteristic(gatt, characteristic, value == null ? null : value.clone());
		return true;
	}
}
