/*
 * Declares a single start method for objects that must be started explicitly.
 */
package plugin.result

interface Startable {

  fun start()
}
