/*
 * Checks that running the console entry point's main with no arguments prints exactly hello,
 * world, ignoring surrounding whitespace.
 */
package uk.me.cott

import org.junit.runner.RunWith
import org.scalatest.{FunSuite, Matchers}
import org.scalatest.junit.JUnitRunner

@RunWith(classOf[JUnitRunner])
class RaspberryMusicTest extends FunSuite with Matchers {
  test("the console entry prints hello, world") {
    val out = new java.io.ByteArrayOutputStream
    Console.withOut(out) { RaspberryMusic.main(Array()) }
    out.toString.trim should equal ("hello, world")
  }
}
