/*
 * Wraps an MPD item, such as an artist or album, exposing its text and a hash-code id.
 */
package uk.me.cott

import org.bff.javampd.objects.MPDItem

class MusicCollection(val collection: MPDItem) {
  override def toString() = collection.toString
  def id() = collection.hashCode.toString
}
