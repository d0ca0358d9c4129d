/*
 * Method declaration for call join points; parameters keep names, unlike MethodSignature.
 */
package hu.vellalor

case class MethodDeclaration(modifiers: List[MethodModifier], resultType: Type,
                             methodName:MethodName,
                             formalParameterList:List[FormalParameter]
                              )
