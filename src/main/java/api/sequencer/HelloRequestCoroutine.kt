package api.sequencer

import kotlinx.coroutines.channels.ProducerScope

// Always reports a failed hello request, whatever the emitted value.
internal suspend fun helloRequestCoroutine(collector: ProducerScope<EndpointDataResponse<HelloResponse>>, value: Boolean) {
    // value is ignored; send suspends while the channel is full.
    collector.send(EndpointDataFailed())
}
