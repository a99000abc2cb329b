package flow.collect

import collector.HostCollector
import flows.TransformingFlow
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that feeds the host's stored data through a transform into the host's collector.
 */
class DataCollectLambda(private val host: RortistProviderCopy) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Transforms the host's stored data and hands each value to the host's collector
        val data = host.dataStore.data
        TransformingFlow(data, DataTransformLambda(host, null), 16, false)
            .collect(HostCollector(4, host))
    }
}
