/*
 * Identifies a module and its optional parent; both fields are exposed as Java fields.
 */
package api.sequencer

data class Module(@JvmField val moduleId: String, @JvmField val parentId: String?)
