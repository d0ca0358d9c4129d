package hu.vellalor

/**
 * Main object to give lines to be parsed
 * */

object Main {
  
  def main(args: Array[String]): Unit = {
    // Reads until end of input, where readLine returns null; each line becomes one recipe and is
    // printed.
    Iterator.continually(readLine()).takeWhile(_ != null).foreach(line => {
        var recipe = HUSetRecipeMaker.makeHUSetRecipe(AspectIngredient("HUTraceRecipe$0", line, false, new java.util.ArrayList[String]()))
        if (recipe.isInstanceOf[AspectRecipe])
          println(recipe.asInstanceOf[AspectRecipe].body)
        else if  (recipe.isInstanceOf[RangesRecipe])
          println(recipe.asInstanceOf[RangesRecipe].ranges)
    })
  }
}
