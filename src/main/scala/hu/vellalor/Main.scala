/*
 * Reads standard input line by line, builds a recipe from each line under a fixed file name, and
 * prints the aspect body or the list of ranges.
 */
package hu.vellalor

/**
 * Main object to give lines to be parsed
 * */

object Main {
  
  def main(args: Array[String]): Unit = {
    // readLine returns null at end of input, which ends the loop.
    Iterator.continually(readLine()).takeWhile(_ != null).foreach(line => {
        HUSetRecipeMaker.makeHUSetRecipe(AspectIngredient("HUTraceRecipe$0", line, false, new java.util.ArrayList[String]())) match {
          case recipe: AspectRecipe => println(recipe.body)
          case recipe: RangesRecipe => println(recipe.ranges)
        }
    })
  }
}
