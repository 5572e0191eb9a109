/*
 * Package-private abstract class that adds nothing to ChainBaseMidTwo.
 */
package util.collect;

abstract class ChainBaseLeafTwo extends ChainBaseMidTwo {
}
