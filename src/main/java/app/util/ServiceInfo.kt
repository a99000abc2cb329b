package app.util

import android.bluetooth.BluetoothGattService

/** Indents a line of the service dump by [level] steps. */
fun appendIndent(level: Int, builder: StringBuilder) {
    // Adds four spaces per level; a level of 0 or below adds nothing.
    repeat(level) { builder.append("    ") }
}

/** A service's UUID, instance id and type, ending the line. */
fun StringBuilder.appendServiceInfo(service: BluetoothGattService): StringBuilder =
    append("UUID: ").append(service.uuid)
        .append(", Instance ID: ").append(service.instanceId)
        .append(", Type: ").append(if (service.type == BluetoothGattService.SERVICE_TYPE_PRIMARY) "Primary" else "Secondary")
        .append('\n')
