/*
 * Elements inside a set's parentheses, in the order written.
 */
package hu.vellalor

case class Tuple(parameters:List[Element])
