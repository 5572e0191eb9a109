/*
 * Package-private abstract class that adds nothing to ChainBaseRootTwo.
 */
package util.collect;

abstract class ChainBaseMidTwo extends ChainBaseRootTwo {
}
