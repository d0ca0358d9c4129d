/*
 * Builds a RangesRecipe by matching each tuple parameter's name against the MakeArea's variables
 * and turning every match into an inclusive Range from min to max.
 */
package hu.vellalor

/**
 * Takes a string as input (from HUParser) to calculate ranges out of
 * */

object HURangesMaker {
  
  def makeRangesRecipe (tuple: Tuple, ranges: MakeArea, ingredient: AspectIngredient): RangesRecipe = {
    var newRanges: List[Range] = List()
    
    for (param <- tuple.parameters) {
      val variable = param match {
        case p: NormalFormalParameter => p.name
        case p => p.getString
      }
      for (range <- ranges.ranges) {
        if (variable == range.variable)
        {
          // Prepending and then reversing keeps the ranges in parameter order; a parameter that
          // matches several ranges adds one entry for each.
          newRanges = Range.inclusive(range.min, range.max) :: newRanges
        }
      }
    }
    
    return RangesRecipe(newRanges.reverse)
  }
}
