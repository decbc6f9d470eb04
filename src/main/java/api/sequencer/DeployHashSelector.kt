/*
 * Picks the possibly null deploy hash from a successful general response.
 */
package api.sequencer

internal object DeployHashSelector : (GeneralApiResponse.Success) -> String? {
    override fun invoke(value: GeneralApiResponse.Success): String? = value.deployHash
}
