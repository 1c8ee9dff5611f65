package uk.me.cott.raspberry_music

import org.scalatra.ScalatraServlet

class RaspberryMusic extends ScalatraServlet with Songs with Player with Collection {

  notFound {
    // remove content type in case it was set through an action
    contentType = null

    // Tries a matching template first, then a static resource, and only then answers not found.
    findTemplate(requestPath) map { path =>
      contentType = "text/html"
      layoutTemplate(path)
    } orElse serveStaticResource() getOrElse resourceNotFound()
  }
}
