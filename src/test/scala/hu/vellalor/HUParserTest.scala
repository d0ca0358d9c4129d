/*
 * Checks that HUParser.parse splits a "{(tuple) | condition}" expression into the expected tuple
 * and condition trees.
 */
package hu.vellalor

import org.junit.Assert._
import org.junit.Test

class HUParserTest {

  @Test def arrayAndQualifiedTypes(): Unit = {
    val set = HUParser.parse("{(int[][] a, java.util.List l, v) | call(void a.b.c(int[][] a, java.util.List l))}").get
    // A dotted type name nests left to right: each package segment is a QualifiedTypeName wrapping
    // the rest, ending in a SimpleTypeName.
    val list = ReferenceType(QualifiedTypeName("java", QualifiedTypeName("util", SimpleTypeName("List"))))
    // The 2 is the number of bracket pairs in int[][].
    val array = ArrayType(PrimitiveType("int"), 2)
    assertEquals(Tuple(List(NormalFormalParameter(array, "a"), NormalFormalParameter(list, "l"), Variable("v"))), set.tuple)
    assertEquals(Pointcut(List(CallWithParamNames(MethodDeclaration(Nil, VoidType("void"),
      QualifiedMethodName("a", QualifiedMethodName("b", SimpleMethodName("c"))),
      List(NormalFormalParameter(array, "a"), NormalFormalParameter(list, "l")))))), set.condition)
  }

  @Test def namesStartingWithKeywords(): Unit = {
    // Names that begin with "count" still parse as plain variables; only the exact word count
    // becomes NormalContext.
    assertEquals(Tuple(List(Variable("counter"), Variable("bytes"), Variable("mpiRanks"), NormalContext("count"))),
      HUParser.parse("{(counter, bytes, mpiRanks, count) | within(Foo)}").get.tuple)
  }
}
