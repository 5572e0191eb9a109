/*
 * Package-private abstract class that adds nothing to CollectionBaseRoot.
 */
package util.collect;

abstract class CollectionBaseMid extends CollectionBaseRoot {
}
