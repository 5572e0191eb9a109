/*
 * Adds no members; being public, it can be subclassed outside the package.
 */
package util.collect;

public abstract class ChainBaseLeaf extends ChainBaseMid {
}
