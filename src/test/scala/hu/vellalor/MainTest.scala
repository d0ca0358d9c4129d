/*
 * Feeds one line to Main.main through a replaced stdin, captures stdout and checks the printed
 * aspect for fragments.
 */
package hu.vellalor

import java.io.{ByteArrayOutputStream, StringReader}

import org.junit.Assert._
import org.junit.Test

class MainTest {

  @Test def printsAspectForEachLine(): Unit = {
    val out = new ByteArrayOutputStream()
    Console.withIn(new StringReader("{(int x, count) | call(public void Foo.bar(int x)) && receiver(Foo)}\n")) {
      Console.withOut(out) {
        Main.main(Array())
      }
    }
    val printed = out.toString
    // The aspect for this single input line is expected to be named HUTraceRecipe$0, and the
    // public modifier stays in the call pointcut.
    Seq("public aspect HUTraceRecipe$0 extends HUTraceRecipe {",
      " before(int x) : call(public void Foo.bar (int))&&args(x)",
      "&&target(Foo) {",
      "add(new HUTuple2 (x,count()));",
      "return new HUTraceRecipe[]{};").foreach(part => assertTrue(printed, printed.contains(part)))
  }
}
