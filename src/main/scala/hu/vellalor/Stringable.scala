/*
 * Defines the parse tree for types, names, parameters and tuple elements, almost all of which can
 * render themselves back to text through getString. The sealed traits group the case classes by
 * where the grammar allows them, and one case class may belong to several groups.
 */
package hu.vellalor

/**
 * Empty trait.
 */
sealed trait Place

sealed trait Stringable {
  def getString:String
}

sealed trait Element extends Stringable

sealed trait ContextKeyWord extends Element

sealed trait FormalParameter extends Stringable

sealed trait MethodName extends Stringable

/**
 * Type is also a Place, so within accepts either a type or a MethodSignature.
 */
sealed trait Type extends Place with Stringable

sealed trait TypeName extends Stringable

case class ArrayType(typeName:Type,dim:Int) extends Type {
  /**
   * Appends one "[]" per dimension to the base type's text; a dim of 0 leaves the base text
   * unchanged.
   */
  def getString = {
    var str = typeName.getString
    for(i <- 1 to dim){
      str += "[]"
    }
    str
  }
}

/**
 * A constructor field named getString implements the abstract method directly.
 */
case class DotType(getString:String) extends Type

case class DotFormalParameter(getString:String) extends FormalParameter

case class MPIContext(getString:String) extends ContextKeyWord

case class NormalContext(getString:String) extends ContextKeyWord

case class MethodModifier(getString:String) extends Stringable

/**
 * Both a FormalParameter and an Element, so it appears in tuples and declarations.
 */
case class NormalFormalParameter(huType:Type,name:String) extends
FormalParameter with Element {
  override def getString = huType.getString+" "+name
}

case class PrimitiveType(getString:String) extends Type

case class QualifiedMethodName(clazz:String, methodName:MethodName)
  extends MethodName {
  def getString = clazz+"."+methodName.getString
}

case class QualifiedTypeName(pack:String,typeName:TypeName) extends TypeName {
  def getString = pack+"."+typeName.getString
}

case class ReferenceType(typeName:TypeName) extends Type {
  def getString = typeName.getString
}

case class MethodSignature(modifiers:List[MethodModifier],resultType:Type,
                           methodName:MethodName,typeList:List[Type]) extends Place

case class SimpleMethodName(getString:String) extends MethodName

case class SimpleTypeName(getString:String) extends TypeName

case class Variable(getString:String) extends Element

case class VoidType(getString:String) extends Type

case class WildCardType(getString:String) extends Type
