/*
 * Inclusive integer bounds for one variable; the parser converts strict bounds.
 */
package hu.vellalor

case class RangeWithIdent(min:Int, max:Int, variable:String)
