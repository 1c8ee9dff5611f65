/*
 * Runnable entry point whose body only prints one fixed greeting line.
 */
package uk.me.cott

object RaspberryMusic extends App {
  println("hello, world")
}
