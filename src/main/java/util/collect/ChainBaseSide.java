/*
 * Public abstract class that adds no members to ChainBaseTop.
 */
package util.collect;

public abstract class ChainBaseSide extends ChainBaseTop {
}
