/*
 * Scalatra routes that list all artists or all albums in the MPD database. Each route fetches the
 * database from the shared server, wraps every entry in MusicCollection and renders the same SSP
 * view. The route's section name is passed as "active".
 */
package uk.me.cott.raspberry_music

import org.scalatra.scalate.ScalateSupport
import uk.me.cott.MusicInterface
import uk.me.cott.MusicCollection
import org.bff.javampd.{Database => MPDDatabase}
import scala.collection.JavaConversions._

trait Collection extends MusicInterface with ScalateSupport {
  get("/artists/") {
    contentType = "text/html"
    // The database is fetched again on every request, so each listing reflects the server's
    // current contents.
    val database = server.getDatabase
    val items = getArtists(database)
    getPage("artists", items)
  }

  get("/albums/") {
    contentType = "text/html"
    val database = server.getDatabase
    val items = getAlbums(database)

    getPage("albums", items)
  }

  private def getArtists(database: MPDDatabase) = {
    val artists = database.listAllArtists.toList
    val items = artists.map(new MusicCollection(_))
    items
  }

  private def getAlbums(database: MPDDatabase) = {
    val albums = database.listAllAlbums.toList
    val items = albums.map(new MusicCollection(_))
    items
  }

  private def getPage(active: String, items: List[MusicCollection]) = {
    // The view receives a fixed title, the section name and the wrapped items.
    ssp("/WEB-INF/views/collection_list.ssp", "title" -> "Raspberry Music Player", "active" -> active, "itemList" -> items)
  }
}
