/*
 * A Song whose id is the MPD song's own id rather than its hash code.
 */
package uk.me.cott

import org.bff.javampd.objects.MPDSong

class QueuedSong(override val mpdSong: MPDSong) extends Song(mpdSong) {

  override def id() = mpdSong.getId.toString

}
