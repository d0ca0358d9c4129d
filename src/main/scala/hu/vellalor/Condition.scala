/*
 * Two forms of a set's condition: variable ranges, or a pointcut.
 */
package hu.vellalor

trait Condition

case class MakeArea(ranges:List[RangeWithIdent]) extends Condition

case class Pointcut(joinPoints:List[JoinPoint]) extends Condition
