/*
 * Runs one-line set expressions through HUSetRecipeMaker.makeHUSetRecipe and checks the result.
 * For pointcut conditions the result is generated aspect source, checked by substrings. A
 * condition made only of comparisons yields a RangesRecipe instead. Malformed input must throw
 * RuntimeException.
 */
package hu.vellalor

import java.util.Arrays

import org.junit.Assert._
import org.junit.Test

class HUSetRecipeMakerTest {

  /**
   * The match covers only AspectRecipe, so any other recipe fails here with a MatchError.
   */
  private def body(line: String, isSkipped: Boolean = false, friends: java.util.List[String] = Arrays.asList[String]()) =
    HUSetRecipeMaker.makeHUSetRecipe(AspectIngredient("MyAspect", line, isSkipped, friends)) match {
      case AspectRecipe(fileName, body) =>
        assertEquals("MyAspect", fileName)
        body
    }

  /**
   * Checks each fragment on its own, and a failure message prints the whole generated body.
   */
  private def assertHolds(body: String, parts: String*): Unit =
    parts.foreach(part => assertTrue(s"missing '$part' in:\n$body", body.contains(part)))

  @Test def aroundAdviceWithFriends(): Unit = {
    // With isSkipped true the advice is around, not before. The untyped wildcard * y takes String
    // from the tuple's y. The friends A, B are expected in the output in reverse order.
    val aspect = body("{(int x, String y, time) | call(int Foo.bar(int x, * y)) && within(Foo)}",
      true, Arrays.asList("A", "B"))
    assertHolds(aspect,
      "public aspect MyAspect extends HUTraceRecipe {",
      "int around(int x,String y) : call( int Foo.bar (int,*))&&args(x,y)",
      "&&within(Foo)",
      "add(new HUTuple3 (x,y,time()));",
      "return new HUTraceRecipe[]{B.aspectOf(),A.aspectOf()};")
  }

  @Test def pointcutRules(): Unit = {
    // Expected mappings: receiver becomes target, within with a method signature becomes
    // withincode, and the mpiSize context selects the HUMPITraceRecipe base class and import.
    val aspect = body("{(int x, mpiSize) | call(void Foo.bar(int x, ..)) && receiver(Foo)" +
      " && cflow(call(void Main.run(int, ..)) && within(void Main.main(String[])))}")
    assertHolds(aspect,
      "import hu.tracer.HUMPITraceRecipe;",
      "public aspect MyAspect extends HUMPITraceRecipe {",
      "before(int x) : call( void Foo.bar (int,..))&&args(x,..)",
      "&&target(Foo)",
      "&&cflow(call( void Main.run (int,..))\n&&withincode( void Main.main (String[])))",
      "add(new HUTuple2 (x,mpiSize()));",
      "return new HUMPITraceRecipe[]{};")
    // A leading .. keeps the parameter's position in args, giving args(..,x).
    assertHolds(body("{(int x) | call(void f(.., int x))}"), "before(int x) : call( void f (..,int))&&args(..,x)")
  }

  @Test def ranges(): Unit = {
    val recipe = HUSetRecipeMaker.makeHUSetRecipe(AspectIngredient("MyAspect",
      "{(a, long b, c, d, e) | 0 <= d < 3 && 0 < a < 4 && 0 <= b <= 4 && 0 < c <= 4 && 1 < q < 5}", false, null))
    assertEquals(RangesRecipe(List(1 to 3, 0 to 4, 1 to 4, 0 to 2)), recipe)
  }

  @Test def wildCardWithoutTupleParameter(): Unit = {
    try {
      // x has no declared type, so the wildcard cannot take one.
      body("{(x) | call(void f(* x))}")
      fail("no exception")
    } catch {
      case e: RuntimeException => assertEquals("There is not a variable which matches to wild card type.", e.getMessage)
    }
  }

  @Test(expected = classOf[RuntimeException])
  def unparseableBody(): Unit = {
    // Without surrounding braces the expression is rejected.
    body("(x) | call(void f(int x))")
  }
}
