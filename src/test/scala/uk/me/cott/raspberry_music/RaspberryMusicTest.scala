/*
 * Drives the RaspberryMusic servlet through Scalatra's test client, while a separate javampd
 * client on localhost sets up and inspects the same MPD queue and player. beforeEach stops
 * playback and empties the queue, so every test starts from a stopped, empty queue. The helpers
 * fetch pages and use regular expressions to pull titles, link targets and ids out of the HTML.
 * The tests chain them: find a link, read an id from the linked page, post it, then check the page
 * or MPD directly.
 */
package uk.me.cott.raspberry_music

import org.bff.javampd.MPD
import org.bff.javampd.Player.Status
import org.junit.runner.RunWith
import org.scalatest.BeforeAndAfterEach
import org.scalatest.junit.JUnitRunner
import org.scalatra.test.scalatest.ScalatraFunSuite
import scala.collection.JavaConversions._

/**
 * Runs against the MPD that stubs/mpd.sh starts, with its three tagged songs.
 */
@RunWith(classOf[JUnitRunner])
class RaspberryMusicTest extends ScalatraFunSuite with BeforeAndAfterEach {
  addServlet(classOf[RaspberryMusic], "/*")

  private val mpd = new MPD.Builder().server("localhost").build()

  override def beforeEach() {
    mpd.getPlayer.stop
    mpd.getPlaylist.clearPlaylist
  }

  private def queue(titles: String*) =
    // head takes the first database match and throws if no song has that title.
    titles.foreach(title => mpd.getPlaylist.addSong(mpd.getDatabase.findTitle(title).head))
  private def queued = mpd.getPlaylist.getSongList.toList.map(_.getTitle)
  /**
   * The queue entry id differs from the database id; get throws if the title is not queued.
   */
  private def queueId(title: String) = mpd.getPlaylist.getSongList.find(_.getTitle == title).get.getId.toString
  /**
   * \w* matches only word characters, so this works only for single-word titles.
   */
  private def current = get("/") { "Title: (\\w*)<br>".r.findFirstMatchIn(body).get.group(1) }
  /**
   * The name goes into the regex unescaped; &amp; is turned back into & so the href can be
   * requested again, e.g. /songs/?by=artists&amp;collection=x becomes
   * /songs/?by=artists&collection=x.
   */
  private def link(page: String, name: String) = get(page) { ("href=\"([^\"]+)\">" + name + "<").r.findFirstMatchIn(body).get.group(1).replace("&amp;", "&") }
  private def titles(page: String) = get(page) { "- (\\w+)\\s*<button".r.findAllMatchIn(body).map(_.group(1)).toList }
  /**
   * Reads the add_queue button value after the title; the pattern allows a negative id.
   */
  private def songId(page: String, title: String) = get(page) { ("- " + title + "\\s*<button name=\"add_queue\" value=\"(-?\\d+)\"").r.findFirstMatchIn(body).get.group(1) }

  test("the now playing page shows the current song and a play button for each queue entry") {
    queue("One", "Two")
    mpd.getPlayer.play
    get("/") {
      status should equal (200)
      body should include ("Title: One<br>Artist: Alpha Band<br>Album: First Light")
      body should include ("value=\"pause\"")
      body should include ("<form method=\"post\" action=\"/play\"><button name=\"song\" value=\"" + queueId("Two") + "\">Alpha Band - Two</button>")
    }
  }

  test("the player controls change what the now playing page shows") {
    queue("One", "Two", "Three")
    post("/", "action" -> "play") { body should include ("Title: One<br>"); body should include ("value=\"pause\"") }
    post("/", "action" -> "next") { body should include ("Title: Two<br>") }
    post("/", "action" -> "previous") { body should include ("Title: One<br>") }
    post("/", "action" -> "pause") { body should include ("value=\"play\"") }
    // Paused and stopped both show a play button, so MPD itself is asked which state it is in.
    mpd.getPlayer.getStatus should equal (Status.STATUS_PAUSED)
    post("/", "action" -> "stop") { body should include ("value=\"play\"") }
    mpd.getPlayer.getStatus should equal (Status.STATUS_STOPPED)
  }

  test("posting a queue entry to /play plays it, and a missing or unknown entry answers 400") {
    queue("One", "Two")
    post("/play", "song" -> queueId("Two")) { status should equal (302) }
    current should equal ("Two")
    // Neither a missing song parameter nor an unknown id may change the player.
    post("/play") { status should equal (400) }
    post("/play", "song" -> "99999") { status should equal (400) }
  }

  test("the artists and albums pages link each one to its songs") {
    link("/artists/", "Alpha Band") should startWith ("/songs/?by=artists&collection=")
    link("/artists/", "Beta Singer") should startWith ("/songs/?by=artists&collection=")
    link("/albums/", "First Light") should startWith ("/songs/?by=albums&collection=")
    link("/albums/", "Second Wind") should startWith ("/songs/?by=albums&collection=")
  }

  test("the songs page lists all songs, or those of one artist or one album") {
    titles("/songs/") should equal (List("One", "Two", "Three"))
    titles(link("/artists/", "Beta Singer")) should equal (List("Three"))
    titles(link("/albums/", "First Light")) should equal (List("One", "Two"))
  }

  test("queueing a song adds it once and returns to the same list") {
    val page = link("/albums/", "First Light")
    val one = songId(page, "One")
    // Posting twice proves a repeat add does not queue the song again.
    for (i <- 1 to 2) post(page, "add_queue" -> one) {
      status should equal (302)
      header("Location") should startWith (baseUrl + "/songs/?")
      // page.split("&").last is the collection=... parameter from the album link, so the redirect
      // must keep both filters.
      header("Location").split("[?&]") should contain allOf ("by=albums", page.split("&").last)
    }
    queued should equal (List("One"))
  }

  test("playing a song that is not queued yet queues it and plays it") {
    // The add_queue button value doubles as the id for the play parameter.
    post("/songs/", "play" -> songId("/songs/", "One")) { status should equal (302) }
    current should equal ("One")
    post("/songs/", "play" -> songId("/songs/", "Three")) { status should equal (302) }
    current should equal ("Three")
    queued should equal (List("One", "Three"))
  }

  test("a path that no route, template or file matches answers 404") {
    get("/no/such/page") { status should equal (404) }
  }
}
