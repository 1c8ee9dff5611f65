/*
 * Serves the player page and its controls: GET "/" renders the current song, play state and queue,
 * POST "/" applies a transport action, and POST "/play" jumps to a queued song by id. All three
 * routes use the player and playlist returned by `server`, and two of them end in getPage, which
 * fills a Scalate SSP template.
 */
package uk.me.cott.raspberry_music

import org.scalatra.scalate.ScalateSupport
import uk.me.cott.MusicInterface
import org.bff.javampd.Player.{Status => PlayerStatus}
import uk.me.cott.QueuedSong

trait Player extends MusicInterface with ScalateSupport {
  get("/") {
    contentType = "text/html"
    getPage

  }

  post("/") {
    contentType = "text/html"
    val action = params("action")
    val player = server.getPlayer
    // An action value outside these five cases throws a MatchError from this match.
    action match {
      case "play" => player.play
      case "pause" => player.pause
      case "stop" => player.stop
      case "next" => player.playNext
      case "previous" => player.playPrev
    }
    getPage
  }
  
  post("/play") {
    contentType = "text/html"
    val player = server.getPlayer
    val playList = getPlaylist
    // A missing "song" parameter halts with 400 before the conversion; a non-numeric value fails
    // in toInt.
    val songId = params.getOrElse("song", { halt(400) }).toInt
    val song = playList filter {
      _.getId == songId
    }
    // The song is played only when exactly one queued song has the id; no match gives 400.
    if (song.size == 1) {
      val songToPlay = song(0)
      player.playId(songToPlay)
      redirect("/")
    } else halt(400)

  }

  private def getPlaylist() = {
    import collection.JavaConversions._

    val playlist = server.getPlaylist
    playlist.getSongList.toList

  }

  private def getPage() = {
    val player = server.getPlayer
    val mpdSong = player.getCurrentSong
    val playList = getPlaylist
    val playQueue= playList map { song => new QueuedSong(song) }
    // When nothing is current, artist, album and title all become empty strings.
    val artist = if (mpdSong == null) "" else mpdSong.getArtistName.toString
    val album = if (mpdSong == null) "" else mpdSong.getAlbumName.toString
    val song = if (mpdSong == null) "" else mpdSong.getTitle
    val status = player.getStatus
    val isPlaying = status match {
      case PlayerStatus.STATUS_PAUSED => false
      case PlayerStatus.STATUS_STOPPED => false
      case PlayerStatus.STATUS_PLAYING => true
    }

    ssp("/WEB-INF/views/playing.ssp",
      "title" -> "Raspberry Music Player",
      "active" -> "playing",
      "song" -> song,
      "artist" -> artist,
      "album" -> album,
      "playing" -> isPlaying,
      "playQueue" -> playQueue)
  }

}
