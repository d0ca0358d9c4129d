/*
 * Root of a parse: tuple plus condition; shadows Scala's Set in this package.
 */
package hu.vellalor

case class Set(tuple:Tuple,condition:Condition)
