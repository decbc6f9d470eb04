/*
 * Gives the key that success responses are deduplicated by: the pair of their deploy and state
 * hashes.
 */
package api.sequencer

object ResultMapper : (GeneralApiResponse.Success) -> Pair<String?, String?> {
    override fun invoke(it: GeneralApiResponse.Success): Pair<String?, String?> =
        Pair(it.deployHash, it.stateHash)
}
