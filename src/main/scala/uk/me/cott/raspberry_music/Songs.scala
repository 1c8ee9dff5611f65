/*
 * Serves the song list page and handles play and queue requests for a web player backed by an MPD
 * server. A GET request selects all songs, or one artist's or one album's songs, according to the
 * "by" parameter, and renders them through an SSP template. A POST request looks up the posted
 * song id, queues or plays that song, then redirects back to the same path with the posted
 * parameters as a query string.
 */
package uk.me.cott.raspberry_music

import org.scalatra._
import scalate.ScalateSupport
import org.scalatra.util.MultiMapHeadView
import collection.JavaConversions._
import org.bff.javampd.{Database => MPDDatabase}
import uk.me.cott.{Song, MusicInterface}

trait Songs extends MusicInterface with ScalateSupport {

    get("/songs/") {
    contentType = "text/html"
    val filter = params.getOrElse("by", "all")
    val database = server.getDatabase
    /**
     * For "artists" and "albums", the "collection" parameter carries the hash code string to
     * match.
     */
    val items = filter match {
      case "all" => {
        getSongs(database)
      }
      case "artists" => {
        getForArtist(database, params("collection"))
      }
      case "albums" => {
        getForAlbum(database, params("collection"))
      }
    }
    /**
     * The template's active tab is "songs" for the full list; otherwise it is the filter name,
     * e.g. by=albums gives "albums".
     */
    val itemBy = if (filter == "all") "songs" else filter
    getPage(itemBy, items)
  }

  post("/songs/") {
    contentType = "text/html"

    val database = server.getDatabase
    val player = server.getPlayer

    val songs: List[Song] = getSongs(database)
    val queue: String = params.getOrElse("add_queue", "")
    val play: String = params.getOrElse("play", "")
    var songId: String = ""

    // When both add_queue and play are posted, add_queue wins (see getAction).
    getAction(queue, play) match {
      case "queue" => songId = queue
      case "play" => songId = play
    }

    val songToPlay: List[Song] = songs.filter {
      (song) => {
        song.id == songId
      }
    }
    // A posted id that matches no song, e.g. after the database changed, answers 400 as /play does.
    if (songToPlay.isEmpty) halt(400)

    getAction(queue, play) match {
      case "queue" => songToPlay(0).queueSong(server.getPlaylist)
      case "play" => songToPlay(0).playSong(player, server.getPlaylist)
    }

    // E.g. posting add_queue=5 redirects to /songs/?add_queue=5; the GET handler ignores that key.
    redirect(requestPath + "?" + getParams(params))
  }

  /**
   * MultiMapHeadView keeps only the first value of each key, so repeated keys collapse to one
   * pair.
   */
  private def getParams(params: MultiMapHeadView[String, String]): String = {
    val paramsList = params.toList
    val paramsString = paramsList.map { (param) => param._1 + "=" + param._2 }
    paramsString.mkString("&")
  }

  private def getSongs(database: MPDDatabase): List[Song] = {
    val songs = database.listAllSongs().toList
    val mapped = songs.map( (song) => new Song(song) )
    mapped
  }

  // Artists and albums are identified in the request by their hash code
  private def getForArtist(database: MPDDatabase, collectionId: String): List[Song] = {
    val artists = database.listAllArtists().toList
    val artist = artists.filter {
      artist => artist.hashCode().toString == collectionId
    }
    // A stale id that matches no artist answers 404.
    if (artist.isEmpty) halt(404)
    // If two artists share a hash code, the first in listing order is used.
    val songsByArtist = database.findArtist(artist(0)).toList
    val songs = songsByArtist.map { (song) => new Song(song) }
    songs
  }

  private def getForAlbum(database: MPDDatabase, collectionId: String): List[Song] = {
    val albums = database.listAllAlbums().toList
    val album = albums.filter {
      album => album.hashCode().toString == collectionId
    }
    if (album.isEmpty) halt(404)
    val songsForAlbum = database.findAlbum(album(0)).toList
    val songs = songsForAlbum.map { (song) => new Song(song) }
    songs
  }

  /**
   * E.g. queue="3", play="7" gives "queue"; queue="", play="7" gives "play"; both empty gives "".
   */
  private def getAction(queue: String, play: String): String = {
    var action: String = ""

    if (queue == "") {
      if (play != "") {
        action = "play"
      }
    } else {
      action = "queue"
    }

    action
  }

  private def getPage(active: String, itemList: List[Song]): String = {
    ssp("/WEB-INF/views/song_list.ssp",
      "title" -> "Raspberry Music Player",
      "active" -> active,
      "itemList" -> itemList)
  }
}
