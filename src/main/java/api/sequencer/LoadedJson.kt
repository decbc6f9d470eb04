/*
 * A load result carrying raw JSON text; no field uses the type parameter.
 */
package api.sequencer

data class LoadedJson<out T>(
  val json: String
) : LoadResult<T>()
