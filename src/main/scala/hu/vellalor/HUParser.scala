/*
 * Parses set-builder text into case-class trees: braces around a tuple, a bar, then a condition
 * made of integer ranges or of join points, each joined by &&. Only parse is public; it starts at
 * set and descends through tuple and condition down to the type and name parsers. The | operator
 * takes the first alternative that succeeds, so alternative order matters, while ||| keeps
 * whichever match is longest.
 */
package hu.vellalor

import scala.util.parsing.combinator.JavaTokenParsers

object HUParser extends JavaTokenParsers {
  private def set:Parser[Set] =
    // For example "{(int x, count) | 0 < x < 10}" gives
    // Set(Tuple(List(NormalFormalParameter(PrimitiveType("int"),"x"), NormalContext("count"))),
    // MakeArea(List(RangeWithIdent(1,9,"x")))).
    for(tuple <- "{"~>tuple; condition <- "|"~>condition<~"}")
      yield Set(tuple,condition)

  private def tuple:Parser[Tuple] = "("~>repsep(element, ",")<~")"^^{parameters =>
    Tuple(parameters)
  }

  /**
   * Keywords are tried first, so count, time, threadId, mpiRank and mpiSize become context
   * elements; an identifier after a type makes a parameter, otherwise a Variable.
   */
  private def element = contextKeyWord|formalParameter|variable

  private def variable = ident^^{
    case name => Variable(name)
  }

  private def contextKeyWord = normalContext|mpiContext

  private def normalContext =
    ident^?{case name@("count"|"time"|"threadId") => NormalContext(name)}

  private def mpiContext =
    ident^?{case name@("mpiRank"|"mpiSize") => MPIContext(name)}

  private def formalParameter = for(javaType <- javaType; name <- ident)
    yield NormalFormalParameter(javaType,name)

  /**
   * Both sides accept an empty list, so ||| keeps whichever consumes more; ranges start with a
   * number and join points with a keyword.
   */
  private def condition = makeArea|||pointcut

  private def pointcut = repsep(joinPoint, "&&")^^{
    case joinPoints => Pointcut(joinPoints)}

  /**
   * Top-level calls carry parameter names, while calls inside cflow use type-only signatures.
   */
  private def joinPoint = receiver|callWithParamNames|cflow|within

  private def receiver =
    "receiver"~>"("~>javaType<~")"^^{case javaType => Receiver(javaType)}

  private def callWithParamNames =
    "call"~>"("~>methodDeclaration<~")"^^{
      case method => CallWithParamNames(method)}

  /**
   * methodSignature is tried first; for within(Foo) it fails for lack of a method name, and
   * javaType then yields a Type place.
   */
  private def within =
    "within"~>"("~>(methodSignature|javaType)<~")"^^{
      case place => Within(place)}

  private def cflow:Parser[CFlow] =
    "cflow"~>"("~>repsep(joinPointInCFlow,"&&")<~")"^^{
      case pointcut => CFlow(pointcut)
    }

  private def joinPointInCFlow = receiver|call|cflow|within

  private def call = "call"~>"("~>methodSignature<~")"^^{
    case methodSignature => Call(methodSignature)
  }

  private def methodDeclaration:Parser[MethodDeclaration] =
    for(modifiers <- methodModifier.*; rType <- resultType; name <- methodName;
        parameters <- "("~>repsep(dotFormalParameter|
          formalParameterWithWildCard,",")<~")")
      yield MethodDeclaration(modifiers,rType,name,parameters)

  private def methodSignature:Parser[MethodSignature] =
    for(modifiers <- methodModifier.*; rType <- resultType; name <- methodName<~"(";
        typeList <- repsep(dotType|javaType,",")<~")")
      yield MethodSignature(modifiers,rType,name,typeList)

  private def methodModifier = ("public"|"protected"|"private"|"static"|"abstract"|
    "final"|"synchronized"|"native")^^{case str => MethodModifier(str)}

  /**
   * void is tried before javaType, which would otherwise take it as a reference type name.
   */
  private def resultType = voidType|javaType|wildCardType

  private def voidType = "void"^^(VoidType(_))

  private def wildCardType = "*"^^(WildCardType(_))

  /**
   * "a.b.c" becomes QualifiedMethodName("a", QualifiedMethodName("b", SimpleMethodName("c"))),
   * since ||| prefers it over stopping at "a".
   */
  private def methodName:Parser[MethodName] = simpleMethodName|||qualifiedMethodName

  private def simpleMethodName =
    ident^^{case name => SimpleMethodName(name)}

  private def qualifiedMethodName:Parser[QualifiedMethodName] =
    for(pack <- ident<~"."; name <- methodName)
      yield QualifiedMethodName(pack,name)

  private def dotType = ".."^^{case dot => DotType(dot)}

  private def dotFormalParameter = ".."^^{case str => DotFormalParameter(str)}

  private def formalParameterWithWildCard =
    for(javaType <- javaType|wildCardType; name <- ident)
      yield NormalFormalParameter(javaType,name)

  private def makeArea = repsep(range,"&&")^^{case ranges => MakeArea(ranges)}

  /**
   * "<" also matches the start of "<=", but then the following ident or number fails and the next
   * form is tried.
   */
  private def range = orangeo|crangec|orangec|crangeo

  /**
   * Strict bounds become inclusive: "0 < i < 10" yields RangeWithIdent(1, 9, "i"). toInt throws
   * for numbers outside Int range rather than failing the parse.
   */
  private def orangeo = for(min <- wholeNumber; variable <- "<"~>ident<~"<";
    max <- wholeNumber) yield RangeWithIdent(min.toInt+1,max.toInt-1,variable)

  private def crangec = for(min <- wholeNumber; variable <- "<="~>ident<~"<=";
    max <- wholeNumber) yield RangeWithIdent(min.toInt,max.toInt,variable)

  private def orangec = for(min <- wholeNumber; variable <- "<"~>ident<~"<=";
    max <- wholeNumber) yield RangeWithIdent(min.toInt+1,max.toInt,variable)

  private def crangeo = for(min <- wholeNumber; variable <- "<="~>ident<~"<";
    max <- wholeNumber) yield RangeWithIdent(min.toInt,max.toInt-1,variable)

  /**
   * arrayType needs at least one [] pair; "int[][]" gives ArrayType(PrimitiveType("int"), 2).
   */
  private def javaType:Parser[Type] = arrayType|basicType

  private def basicType:Parser[Type] = primitiveType|referenceType

  private def primitiveType = ident^?{
    case typeName@("byte"|"short"|"int"|"long"|"char"|"float"|
    "double"|"boolean") => PrimitiveType(typeName)}

  private def referenceType = typeName^^{case typeName => ReferenceType(typeName)}

  private def arrayType:Parser[ArrayType] = for(typeName <- basicType;
    brks <- bracket.+) yield ArrayType(typeName,brks.length)

  private def bracket = "["~"]"

  private def typeName:Parser[TypeName] = simpleTypeName|||qualifiedTypeName

  private def simpleTypeName = ident^^{case name => SimpleTypeName(name)}

  private def qualifiedTypeName:Parser[QualifiedTypeName] =
    for(pack <- ident<~"."; name <- typeName)
      yield QualifiedTypeName(pack,name)

  /**
   * Uses parse rather than parseAll, so text after the closing brace is not read.
   */
  def parse(str:String):ParseResult[Set] = parse(set, str)
}
