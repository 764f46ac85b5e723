package db2j.codegen;

/** Passed through code generation; the nodes here keep no state in it. */
public class GenerationContext {
}
