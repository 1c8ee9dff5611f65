/*
 * Wraps an MPD song for display and playback: playing first queues the song on the playlist, then
 * starts the playlist entry that queueSong returns.
 */
package uk.me.cott

import org.bff.javampd.objects.MPDSong
import scala.collection.JavaConversions._
import org.bff.javampd.{Player => MPDPlayer}
import org.bff.javampd.{Playlist => MPDPlaylist}

class Song(val mpdSong: MPDSong) {
  override def toString() = mpdSong.getArtistName.toString + " - " + mpdSong.getTitle

  def id() = mpdSong.hashCode.toString

  def playSong(player: MPDPlayer, playlist: MPDPlaylist) {
    val song = queueSong(playlist)
    player.playId(song)
  }

  // Adds the song to the playlist unless it is already there
  def queueSong(playlist: MPDPlaylist): MPDSong = {
    val songList = playlist.getSongList.toList.filter(_ == mpdSong)
    if (songList.size == 0) {
      playlist.addSong(mpdSong)
      // Re-reads the playlist after adding and returns that list's match, not mpdSong itself; if
      // nothing matches, indexing 0 throws.
      playlist.getSongList.toList.filter(_ == mpdSong)(0)
    } else
      songList(0)
  }
}
