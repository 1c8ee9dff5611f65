/*
 * Gives each class mixing this in its own protected MPD client, built for localhost.
 */
package uk.me.cott

import org.bff.javampd.MPD

trait MusicInterface {
  protected val server = new MPD.Builder().server("localhost").build()
}
