package hu

/**
 * The package of the DSL
 * */

package object dsl {
}
