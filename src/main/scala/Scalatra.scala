/*
 * At web app startup, mounts a new RaspberryMusic handler for every request path.
 */
import org.scalatra._
import javax.servlet.ServletContext

import uk.me.cott.raspberry_music._

class Scalatra extends LifeCycle {
  override def init(context: ServletContext) {
    context mount (new RaspberryMusic, "/*")
  }
}
