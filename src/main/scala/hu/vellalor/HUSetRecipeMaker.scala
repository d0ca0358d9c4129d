/*
 * Parses an ingredient's body and dispatches on the parsed condition: a MakeArea gives a
 * RangesRecipe, and a Pointcut gives the recipe built by HUAspectMaker.
 */
package hu.vellalor

/**
 * Takes a string as input (from HUParser) to create an aspect out of
 * */

case class AspectIngredient (fileName: String, body: String, isSkipped: Boolean, friends: java.util.List[String])

/**
 * Outcome for one ingredient: either a list of ranges or an aspect body with its file name.
 */
sealed trait HUSetRecipe

case class RangesRecipe (ranges: List[Range]) extends HUSetRecipe

case class AspectRecipe (fileName: String, body: String) extends HUSetRecipe

object HUSetRecipeMaker {
  
  def makeHUSetRecipe (ingredient: AspectIngredient): HUSetRecipe = {
    val result = HUParser.parse(ingredient.body)
    val tuple: Tuple = result.get.tuple
    val condition: Condition = result.get.condition
    // A condition that is neither a MakeArea nor a Pointcut throws a MatchError.
    return condition match {
      case ranges: MakeArea => HURangesMaker.makeRangesRecipe(tuple, ranges, ingredient)
      case pointcut: Pointcut => HUAspectMaker.makeAspectRecipe(tuple, pointcut, ingredient)
    }
  }
}
