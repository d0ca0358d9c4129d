package hu.vellalor

import java.util

import scala.collection.JavaConversions._

object HUAspectMaker {
  private var numOfAspects=0

  /**
    * Pointcut contains JoinPoints that will be converted to AspectJ
    */
  def makeAspectRecipe(tuple:Tuple,pointcut:Pointcut,ingredient: AspectIngredient):AspectRecipe = {
    // The body is built before the counter changes, so a recipe that throws while being built is
    // not counted.
    var aspectFile=new AspectRecipe(ingredient.fileName,makeBodyFromAST(tuple,pointcut,ingredient))
    numOfAspects=numOfAspects+1
    return aspectFile
  }

  /**
    * Build the HUTraceAspect from given arguments.
    * The tuple and point cut will be usedto create the HUTraceAspect.
    *
    */
  private def makeBodyFromAST(tuple: Tuple, pointcut: Pointcut, ingredient: AspectIngredient) = {
    val fileName=ingredient.fileName
    val isSkip=ingredient.isSkipped
    val friends=ingredient.friends

    // This name is used for the import, the extends clause and the friends() array type, so every
    // friend's aspectOf() must return this parent type.
    val parent=parentAspect(tuple.parameters)
    // The tuple arity picks the HUTuple class. For example, three parameters import HUTuple3 and
    // build "new HUTuple3 (...)".
    val size=tuple.parameters.size
    s"""
        |import hu.tracer.$parent;
        |import hu.list.tuple.HUTuple$size;
        |
        |public aspect $fileName extends $parent {
        |  ${makeAdvice(tuple,pointcut,isSkip)}
        |  ${makeFriends(friends,parent)}
        |}
      """.stripMargin
  }

  private def parentAspect(parameters: List[Element]): String = {
    if (isMPIAspect(parameters))
      "HUMPITraceRecipe"
    else
      "HUTraceRecipe"
  }

  /**
   * Returns on the first MPIContext found. A single one anywhere in the tuple switches the parent
   * to the MPI recipe.
   */
  private def isMPIAspect(parameters: List[Element]): Boolean = {
    parameters foreach {
      case _:MPIContext =>
        return true
      case _ =>
    }
    false
  }

  /**
    * Creates the advice for given tuple and poincut.
    * @param tuple that will be served to add method.
    * @param pointcut that will be served to add method.
    * @param isAround true if around advice, false if before
    * @return advice as String
    */
  private def makeAdvice(tuple:Tuple, pointcut:Pointcut, isAround:Boolean) = {
    val header = makeAdviceHeader(tuple,pointcut.joinPoints,isAround)
    val pc = makePointcut(pointcut.joinPoints)
    val add=makeAddFunctionCall(tuple)
    s"""
      | $header : $pc {
      |    $add
      | }
    """.stripMargin
  }

  /**
    * Creates add function call.
    * Add function is in HUTraceAspect and it collects the information
    * from advices.
    * @param tuple the given tuple in .trace file
    * @return add function call as String
    */
  private def makeAddFunctionCall(tuple: Tuple) = {
    val size=tuple.parameters.size
    val arguments = makeAddArgs(tuple.parameters)
    s"add(new HUTuple$size ($arguments));"
  }

  private def makeAddArgs(elements: List[Element]) = {
    val sb = StringBuilder.newBuilder
    elements match {
      case x :: xs =>
        sb ++= makeAddArgsInner("", x)
        xs.foreach(x => {
          sb ++= makeAddArgsInner(",", x)
        })
      case _ =>
    }
    sb.toString()
  }

  private def makeAddArgsInner(prefix:String, element: Element) = {
    // This match is not exhaustive. Any other Element type throws a MatchError.
    element match {
      case v:Variable => prefix + v.getString
      case v:NormalFormalParameter => prefix + v.name
      // A context keyword is passed as a call. For example, a keyword rendering as "rank" becomes
      // "rank()".
      case v:ContextKeyWord => prefix + v.getString + "()"
    }
  }

  /**
    * Creates the advice header part.
    * Example before(int x, int y)
    * around(int x, int y)
    */
  private def makeAdviceHeader(tuple: Tuple, joinPoints:List[JoinPoint],isAround:Boolean) = {
    val header=StringBuilder.newBuilder
    // Only CallWithParamNames join points produce a header. With none the header is empty, and
    // with several their headers are concatenated.
    joinPoints.foreach(jp=>jp match{
      case j:CallWithParamNames =>
        if(isAround) {
          // An around advice must declare the advised method's result type, so it is taken from
          // the declaration.
          header ++= s"${j.methodDeclaration.resultType.getString} around(${makeAdviceArgs(j.methodDeclaration.formalParameterList, tuple.parameters)})"
        }
        else{
          header ++= s"before(${makeAdviceArgs(j.methodDeclaration.formalParameterList, tuple.parameters)})"
        }
      case _ =>
    })
    header.toString()
  }

  /**
    * Put proper names for parameters and resolve wild card types
    * from the tuple elements.
    * @param params formal parameters in the advice(around,before) header
    * @return advice header arguments
    */
  private def makeAdviceArgs(params:List[FormalParameter],elements: List[Element]):String={
    val sb = StringBuilder.newBuilder
    params.filterNot(_.isInstanceOf[DotFormalParameter]) match{
      case x::xs =>
        sb ++= makeAdviceArgsInner("",x,elements)
        xs.foreach(p=>{
          sb ++= makeAdviceArgsInner(",",p,elements)
        })
      case _ =>
    }
    return sb.toString()
  }

  private def makeAdviceArgsInner(prefix:String, param: FormalParameter, elements: List[Element]): String = {
    param match {
      case p:NormalFormalParameter =>
        p.huType match{
          case _:WildCardType =>
            val n=getTypeFromElement(p.name,elements)
            prefix + n + " "+p.name
          case _:ArrayType => prefix + p.getString
          case _:DotType => prefix + p.getString
          case _:PrimitiveType => prefix + p.getString
          case _:ReferenceType => prefix + p.getString
          case _:VoidType => prefix + p.getString
        }
      // A dotted parameter yields an empty string; makeAdviceArgs leaves these out before giving prefixes.
      case _:DotFormalParameter => ""
    }
  }

  private def getTypeFromElement(name: String, elements: List[Element]): String = {
    elements foreach{
      case v:Variable =>
      case v:NormalFormalParameter =>
        if(v.name == name)
          return v.huType.getString
      case k:ContextKeyWord =>
    }
    // Only NormalFormalParameter elements in the tuple can supply a wildcard's type. Variables and
    // context keywords are never matched, so a wildcard name with no same-named formal parameter
    // aborts the whole recipe.
    throw new RuntimeException("There is not a variable which matches to wild card type.")
  }

  /**
    * Makes the pointcut for the advices.
    * @param joinPoints the join points joined with &&.
    * @return pointcut in string
    */
  private def makePointcut(joinPoints:List[JoinPoint]):String={
    val pointcut = StringBuilder.newBuilder
    joinPoints match{
      case x::xs=>
        pointcut ++= makePointcutInner("",x)
        xs.foreach(jp=>{
          // Every join point after the first is joined with "&&" on a new line.
          pointcut ++= makePointcutInner("\n&&",jp)
        })
      case _ =>
    }
    pointcut.toString()
  }

  private def makePointcutInner(prefix:String, joinPoint: JoinPoint) = {
    joinPoint match {
      case jp:Receiver    => prefix+makeTarget(jp)
      case jp:CallWithParamNames => prefix+makeCallAndArgs(jp)
      case jp:Call       => prefix+makeCall(jp)
      case jp:CFlow       => prefix+makeCFlow(jp)
      case jp:Within     => prefix+makeWithin(jp)
    }
  }

  /**
    * Creates target pointcut designator for given joinpoint.
    */
  private def makeTarget(huReceiver: Receiver): String = {
    s"target(${huReceiver.javaType.getString})"
  }

  /**
    * Creates within pointcut designator for given point cut.
    * Both type and methodsignature.
    */
  private def makeWithin(at:Within): String = {
    at.place match{
      case p:Type => s"within(${p.getString})"
      case p:MethodSignature => s"withincode(${makeMethodSignature(p)})"
    }
  }

  /**
    * Creates method signature for given parameters.
    */
  private def makeMethodSignature(methodSignature: MethodSignature):String = {
    s"${makeRepSep(methodSignature.modifiers," ")} ${methodSignature.resultType.getString} ${methodSignature.methodName.getString} (${makeRepSep(methodSignature.typeList,",")})"
  }

  /**
    * Creates cflow pointcut designator for given point cut.
    */
  private def makeCFlow(huCflow:CFlow):String = {
    // The nested pointcut is rendered recursively with the same rules, so cflows can nest.
    s"cflow(${makePointcut(huCflow.pointcut)})"
  }

  /**
    * Creates call pointcut designator for given joinpoint.
    */
  private def makeCall(huCall:Call):String = {
    val methodSignature=huCall.methodSignature
    val modifiers=makeRepSep(methodSignature.modifiers," ")
    val resultType=methodSignature.resultType.getString
    val name=methodSignature.methodName.getString
    val params=makeRepSep(methodSignature.typeList,",")
    s"call($modifiers $resultType $name ($params))"
  }
  /**
    * Makes signature part of the advice which contains the type information.
    * Also, creates the parameter list for pointcut(args part).
    */
  private def makeCallAndArgs(huCall:CallWithParamNames):String={
    val methodDeclaration=huCall.methodDeclaration
    val modifiers=makeRepSep(methodDeclaration.modifiers," ")
    val resultType=methodDeclaration.resultType.getString
    val name=methodDeclaration.methodName.getString
    val args=StringBuilder.newBuilder
    args.append("args(")
    val call=StringBuilder.newBuilder
    call.append(s"call($modifiers $resultType $name (")
    // The call signature lists the parameter types, while args() binds the parameter names in the
    // same order.
    huCall.methodDeclaration.formalParameterList match{
      case x::xs =>
        x match{
          case n:NormalFormalParameter =>
            call.append(n.huType.getString)
            args.append(n.name)
          case d:DotFormalParameter =>
            call.append(d.getString)
            args.append(d.getString)
        }
        xs foreach{
          case p:NormalFormalParameter =>
            call.append("," + p.huType.getString)
            args.append("," + p.name)
          case p:DotFormalParameter =>
            call.append("," + p.getString)
            args.append("," + p.getString)
        }
      case _ =>
    }
    call.append("))")
    args.append(")")
    // For example, public void m(int x, String s) gives "call(public void m
    // (int,String))&&args(x,s)".
    call.toString()+"&&"+args.toString()
  }

  private def makeRepSep(list:List[Stringable],sep:String):StringBuilder = {
    val str=StringBuilder.newBuilder
    list match{
      case x::xs=> {
        str ++= x.getString
        xs.foreach(p=>{
          str ++= sep+p.getString
        })
      }
      case _ =>
    }
    // An empty list yields an empty builder.
    str
  }

  /**
    * Creates the friends part of the aspect.
    * Example: For HUTraceRecipe, friends() method looks like below
    *          after extending HUTraceRecipe
     *
    *         protected HUTraceRecipe[] friends() {
    *
    *                    return new HUTraceRecipe[]{X.aspectOf(),Y.aspectOf()};
    *         }
    * @param friends is the list of HUTraceAspects(created from .trace files)
    *                that given HUTraceAspect advises.
    * @param parentAspect found in .trace file.
    * @return friends as string
    */
  private def makeFriends(friends:util.List[String],parentAspect:String) = {
    val aspects=addAspectOf(friends).mkString(",")
    s"""
      |@Override
      |	protected $parentAspect[] friends() {
      |	   return new $parentAspect[]{$aspects};
      |	}
    """.stripMargin
  }

  /**
    * Add aspect of string to given friends list.
    * @param friends is the list of HUTraceAspects that the outer class advises.
    */
  private def addAspectOf(friends:util.List[String]):List[String]={
    // Each friend is prepended, so the output order is reversed: friends [X, Y] become
    // "Y.aspectOf(),X.aspectOf()". An empty list gives an empty array initializer "{}".
    friends.foldLeft(List.empty[String]){
      case (list,friend)=> friend+".aspectOf()" :: list
    }
  }
}
