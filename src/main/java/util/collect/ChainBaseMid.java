/*
 * Package-private abstract class that adds nothing to ChainBaseRoot.
 */
package util.collect;

abstract class ChainBaseMid extends ChainBaseRoot {
}
