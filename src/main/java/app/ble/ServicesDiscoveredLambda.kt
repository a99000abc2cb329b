/*
 * Handles the services-discovered callback. In the DISCOVERING_SERVICES state with a success
 * status, it moves the manager to CONNECTED. When debug logging is on, it first logs a tree of
 * services, included services, characteristics and descriptors. Each numeric field is shown with
 * its known bit flags decoded to names. A failed status closes the manager as CONNECTION_FAILED.
 */
package app.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import kotlinx.coroutines.CoroutineScope
import logging.BleLog
import app.util.appendIndent
import app.util.appendServiceInfo

internal class ServicesDiscoveredLambda(
	private val manager: BleConnectionManager,
	private val gatt: BluetoothGatt,
	private val status: Int
) : suspend (CoroutineScope) -> Unit
{
	override suspend fun invoke(scope: CoroutineScope)
	{
		// In any other state the callback is only logged, and the state is left unchanged.
		if (manager.state != ConnectionState.DISCOVERING_SERVICES)
		{
			BleLog.warn(
				"BleConnectionManager",
				"Ignoring call to onServicesDiscovered while state was not DISCOVERING_SERVICES (was ${manager.state})."
			)
		}
		else if (status == BluetoothGatt.GATT_SUCCESS)
		{
			// The dump is built only when debug logging is enabled, so the walk over services
			// costs nothing otherwise.
			if (BleLog.isDebugEnabled())
			{
				val builder = StringBuilder()
				builder.append("Enumerated services for device ${gatt.device.address}:\n")

				for (service: BluetoothGattService in gatt.services)
				{
					// The indent depth follows the tree: 1 for services, 2 for included services
					// and characteristics, 3 for descriptors.
					appendIndent(1, builder)
					builder.append("SERVICE ").appendServiceInfo(service)
					for (includedService: BluetoothGattService in service.includedServices)
					{
						appendIndent(2, builder)
						builder.append("INCLUDED SERVICE ").appendServiceInfo(includedService)
					}

					for (characteristic: BluetoothGattCharacteristic in service.characteristics)
					{
						appendIndent(2, builder)
						builder.append("CHARACTERISTIC UUID: ")
						builder.append(characteristic.uuid)
						builder.append(", Instance ID: ")
						builder.append(characteristic.instanceId)
						builder.append(", Properties: ")
						builder.append(characteristic.properties)
						builder.append(" (")

						// Each set bit adds a name and ", ". For example, properties 18 (Read 0x02
						// | Notify 0x10) prints "18 (Notify, Read)", because Notify is tested
						// before Read.
						val properties: Int = characteristic.properties
						// A zero value prints "None" and skips the trimming below.
						if (properties == 0)
						{
							builder.append("None")
						}
						else
						{
							if (properties and BluetoothGattCharacteristic.PROPERTY_BROADCAST != 0)
							{
								builder.append("Broadcast, ")
							}
							if (properties and BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS != 0)
							{
								builder.append("Extended Properties, ")
							}
							if (properties and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0)
							{
								builder.append("Indicate, ")
							}
							if (properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0)
							{
								builder.append("Notify, ")
							}
							if (properties and BluetoothGattCharacteristic.PROPERTY_READ != 0)
							{
								builder.append("Read, ")
							}
							if (properties and BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE != 0)
							{
								builder.append("Signed Write, ")
							}
							if (properties and BluetoothGattCharacteristic.PROPERTY_WRITE != 0)
							{
								builder.append("Write, ")
							}
							if (properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE != 0)
							{
								builder.append("Write No Response, ")
							}
							// Removes the trailing ", " left by the last appended name.
							builder.setLength(builder.length - 2)
						}

						builder.append("), Permissions: ")
						builder.append(characteristic.permissions)
						builder.append(" (")

						// Permissions are decoded the same way. For example, 17 (Read 0x01 | Write
						// 0x10) prints "17 (Read, Write)".
						val permissions: Int = characteristic.permissions
						if (permissions == 0)
						{
							builder.append("None")
						}
						else
						{
							if (permissions and BluetoothGattCharacteristic.PERMISSION_READ != 0)
							{
								builder.append("Read, ")
							}
							if (permissions and BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED != 0)
							{
								builder.append("Read Encrypted, ")
							}
							if (permissions and BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM != 0)
							{
								builder.append("Read Encrypted MITM, ")
							}
							if (permissions and BluetoothGattCharacteristic.PERMISSION_WRITE != 0)
							{
								builder.append("Write, ")
							}
							if (permissions and BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED != 0)
							{
								builder.append("Write Encrypted, ")
							}
							if (permissions and BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED_MITM != 0)
							{
								builder.append("Write Encrypted MITM, ")
							}
							if (permissions and BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED != 0)
							{
								builder.append("Write Signed, ")
							}
							if (permissions and BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED_MITM != 0)
							{
								builder.append("Write Signed MITM, ")
							}
							builder.setLength(builder.length - 2)
						}

						builder.append("), Write Type: ")
						builder.append(characteristic.writeType)
						builder.append(" (")

						// The write type is also treated as bit flags. For example, 2 prints "2
						// (Default)" and 0 prints "0 (None)".
						val writeType: Int = characteristic.writeType
						if (writeType == 0)
						{
							builder.append("None")
						}
						else
						{
							if (writeType and BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT != 0)
							{
								builder.append("Default, ")
							}
							if (writeType and BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE != 0)
							{
								builder.append("No Response, ")
							}
							if (writeType and BluetoothGattCharacteristic.WRITE_TYPE_SIGNED != 0)
							{
								builder.append("Signed, ")
							}
							builder.setLength(builder.length - 2)
						}
						// Each characteristic line ends in a newline so its descriptors start on
						// their own lines.
						builder.append(")\n")

						// Descriptor permissions use the descriptor's constants and print in the
						// same "value (names)" form at depth 3.
						for (descriptor: BluetoothGattDescriptor in characteristic.descriptors)
						{
							appendIndent(3, builder)
							builder.append("DESCRIPTOR UUID: ")
							builder.append(descriptor.uuid)
							builder.append(", Permissions: ")
							builder.append(descriptor.permissions)
							builder.append(" (")

							val descPermissions: Int = descriptor.permissions
							if (descPermissions == 0)
							{
								builder.append("None")
							}
							else
							{
								if (descPermissions and BluetoothGattDescriptor.PERMISSION_READ != 0)
								{
									builder.append("Read, ")
								}
								if (descPermissions and BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED != 0)
								{
									builder.append("Read Encrypted, ")
								}
								if (descPermissions and BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED_MITM != 0)
								{
									builder.append("Read Encrypted MITM, ")
								}
								if (descPermissions and BluetoothGattDescriptor.PERMISSION_WRITE != 0)
								{
									builder.append("Write, ")
								}
								if (descPermissions and BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED != 0)
								{
									builder.append("Write Encrypted, ")
								}
								if (descPermissions and BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED_MITM != 0)
								{
									builder.append("Write Encrypted MITM, ")
								}
								if (descPermissions and BluetoothGattDescriptor.PERMISSION_WRITE_SIGNED != 0)
								{
									builder.append("Write Signed, ")
								}
								if (descPermissions and BluetoothGattDescriptor.PERMISSION_WRITE_SIGNED_MITM != 0)
								{
									builder.append("Write Signed MITM, ")
								}
								builder.setLength(builder.length - 2)
							}
							builder.append(")\n")
						}
					}
				}
				// The text is split into lines and logged one line at a time. Empty pieces are
				// dropped, such as the one after the final newline.
				val lines: List<String> = builder.toString().split("\n")
				val filteredLines: List<String> = lines.filter t@{ it.isNotEmpty() }
				for (line: String in filteredLines)
				{
					BleLog.debug("BleConnectionManager", line)
				}
			}
			// CONNECTED is set whether or not the dump was built; the log is side output only.
			manager.state = ConnectionState.CONNECTED
		}
		else
		{
			// Any non-success status while discovering ends the connection as a failure.
			manager.closeInternal(ConnectionState.CONNECTION_FAILED)
		}
	}
}
