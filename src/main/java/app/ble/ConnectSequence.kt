/*
 * Runs the connect steps in a fixed order: optional bond removal and optional discovery on the
 * main thread, then bonding, then connection. A BleStateException from any step closes the manager
 * with the state the exception carries.
 */
package app.ble

import logging.BleLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ConnectSequence(
	private val manager: BleConnectionManager,
	private val removeBond: Boolean,
	private val discover: Boolean
)
{
	suspend operator fun invoke()
	{
		try
		{
			BleLog.trace("BleConnectionManager", "::internalConnectPreConnectRemoveBond")
			if (removeBond)
			{
				withContext(Dispatchers.Main) { manager.removeBond() }
			}

			BleLog.trace("BleConnectionManager", "::internalConnectPreConnectDiscovery")
			if (discover)
			{
				withContext(Dispatchers.Main) { preConnectDiscovery() }
			}

			// Connection starts only after bonding returns without throwing.
			manager.performBonding()
			manager.performConnection()
		}
		catch (e: BleStateException)
		{
			BleLog.error("BleConnectionManager", "Connection failed.")
			manager.closeInternal((e.state))
		}
	}
}
