package hu.vellalor

trait JoinPoint

/**
 * Holds the join points inside cflow; they may include further CFlow and may be empty.
 */
case class CFlow(pointcut:List[JoinPoint]) extends JoinPoint

/**
 * A call inside cflow: the signature lists only types, no parameter names.
 */
case class Call(methodSignature: MethodSignature) extends JoinPoint

case class CallWithParamNames(methodDeclaration: MethodDeclaration) extends
JoinPoint

case class Receiver(javaType:Type) extends JoinPoint

case class Within(place:Place) extends JoinPoint
