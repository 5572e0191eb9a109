/*
 * Public abstract class that adds no members to CollectionBaseMid.
 */
package util.collect;

public abstract class CollectionBaseLeaf extends CollectionBaseMid {
}
